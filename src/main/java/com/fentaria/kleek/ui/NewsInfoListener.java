/*
 * Lets the hosting activity receive the NewsInfoFragment when it attaches.
 */
package com.fentaria.kleek.ui;

public interface NewsInfoListener
{
    public void onNewsInfoAttached(NewsInfoFragment fragment);
}
