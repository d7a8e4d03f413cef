/*
 * Attached to the terms text, but its click handler is empty, so tapping the terms has no effect.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class CompetitionTermsListener implements View.OnClickListener {

    final CompetitionFragment fragment;

    CompetitionTermsListener(CompetitionFragment competitionFragment) {
        fragment = competitionFragment;
    }

    @Override
    public void onClick(View v) {
    }
}
