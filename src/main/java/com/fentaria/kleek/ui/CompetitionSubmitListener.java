/*
 * Handles the enter button of the competition form. After hiding the keyboard it takes one of
 * three paths. With no competition it reports failure through the fragment. With a valid email it
 * stores the email on the competition and sends it through ApiManager. Anything else shows an
 * email error dialog.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.EditText;

import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.services2.ApiManager;

class CompetitionSubmitListener implements View.OnClickListener {

    final CompetitionFragment fragment;
    final EditText emailField;

    CompetitionSubmitListener(CompetitionFragment competitionFragment, EditText emailAddressEditText) {
        fragment = competitionFragment;
        emailField = emailAddressEditText;
    }

    @Override
    public void onClick(View arg0) {
        fragment.hideKeyboard();
        // A form shown without its competition, as one restored after recreation, cannot enter.
        if(fragment.competition == null) {
            fragment.onCompetitionEntryFailed(null, null);
        }
        else if(fragment.isValidEmail(emailField.getText())) {
            // Submit the competition
            fragment.competition.setEmail(emailField.getText().toString());
            // The result comes back through the fragment's CompetitionListener methods, not here.
            ApiManager.getInstance().enterCompetition(fragment.competition);
        }
        else {
            // Reached for empty text or text that fails the fragment's pattern check; nothing is
            // submitted and the competition's email is left unchanged.
            AlertDialogFragment.newInstance(
                    fragment.getString(R.string.competition_email_address_error_title),
                    fragment.getString(R.string.competition_email_address_error_message)).show(
                            fragment.getActivity().getFragmentManager(), "AlertDialogFragment");
        }

    }
}
