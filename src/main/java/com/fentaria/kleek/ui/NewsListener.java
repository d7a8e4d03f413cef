/*
 * Callbacks from NewsFragment to its host: the fragment attaching, and the id of a tapped news
 * item.
 */
package com.fentaria.kleek.ui;

public interface NewsListener
{
    public void onNewsFragmentAttached(NewsFragment fragment);
    public void onNewsItemSelected(long newsId);
}
