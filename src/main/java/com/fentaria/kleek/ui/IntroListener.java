/*
 * Lets an activity receive attached intro pages and their clicks.
 */
package com.fentaria.kleek.ui;

public interface IntroListener {
    void onPageAttached(IntroPageFragment page);
    void onIntroClicked();
}
