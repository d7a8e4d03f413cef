/*
 * Forwards competition button clicks to the home fragment's listener with its current competition,
 * dropping the click once that weak reference is cleared.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class CompetitionClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    CompetitionClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if(homeFragment.listener.get()!=null)
            homeFragment.listener.get().onCompetitionSelected(homeFragment.competition);
    }
}
