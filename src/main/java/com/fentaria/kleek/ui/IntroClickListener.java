/*
 * Forwards a click on an intro page to its listener's onIntroClicked, doing nothing once that weak
 * reference is cleared.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class IntroClickListener implements View.OnClickListener {
    final IntroPageFragment introPage;

    IntroClickListener(IntroPageFragment introPage) {
        this.introPage = introPage;
    }

    @Override
    public void onClick(View v) {
        if(introPage.listener.get()!=null)
            introPage.listener.get().onIntroClicked();
    }
}
