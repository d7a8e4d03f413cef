/*
 * Handles the cancel button by forwarding to the host's onCancel, and does nothing if the weakly
 * held host is gone.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class CompetitionCancelListener implements View.OnClickListener {

    final CompetitionFragment fragment;

    CompetitionCancelListener(CompetitionFragment competitionFragment) {
        fragment = competitionFragment;
    }

    @Override
    public void onClick(View arg0) {
        if(fragment.listener.get() != null) {
            fragment.listener.get().onCancel();
        }
    }
}
