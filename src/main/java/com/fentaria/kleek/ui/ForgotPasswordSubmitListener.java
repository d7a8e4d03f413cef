/*
 * Checks the forgot-password email, then either marks the field and shows a toast or hands the
 * email to the host.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.Toast;

import com.fentaria.kleek.R;
import com.fentaria.kleek.util.EmailValidator;

class ForgotPasswordSubmitListener implements View.OnClickListener {

    final ForgotPasswordFragment fragment;

    ForgotPasswordSubmitListener(ForgotPasswordFragment forgotPasswordFragment) {
        fragment = forgotPasswordFragment;
    }

    @Override
    public void onClick(View v) {
        String email = fragment.emailField.getText().toString().replace(" ", "");
        boolean isValidEmail = EmailValidator.isValidEmail(email);
        // The background is set on every click, so a corrected entry clears an earlier error look.
        fragment.emailField.setBackgroundResource(
                isValidEmail ?
                        R.drawable.edittext_background :
                        R.drawable.edittext_background_error);
        if(!isValidEmail) {
            String message = fragment.getString(R.string.enter_valid_email);
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
        }
        else {
            ForgotPasswordCallbacks callbacks = fragment.getCallbacks();
            if(callbacks != null)
                callbacks.onEmailSubmitted(email);
        }
    }
}
