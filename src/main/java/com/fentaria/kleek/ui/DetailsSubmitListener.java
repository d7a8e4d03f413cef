/*
 * Reads the email field when submit is clicked. If the field is visible it checks the email and
 * marks the field. It then either shows a toast with the error or hands the email to the
 * fragment's DetailsListener.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fentaria.kleek.R;
import com.fentaria.kleek.util.EmailValidator;

class DetailsSubmitListener implements View.OnClickListener {

  final LoginDetailsFragment fragment;
  final EditText emailField;

  DetailsSubmitListener(LoginDetailsFragment fragment, EditText emailField) {
    this.fragment = fragment;
    this.emailField = emailField;
  }

  @Override
  public void onClick(View v) {
    String email = emailField.getText().toString().replace(" ", "");
    String error = "";

    // the email is only validated when the field is shown
    if (emailField.getVisibility() == View.VISIBLE) {
      boolean validEmail = EmailValidator.isValidEmail(email);
      emailField.setBackgroundResource(validEmail ? R.drawable.edittext_background
          : R.drawable.edittext_background_error);
      if (!validEmail)
        error = fragment.getString(R.string.enter_valid_email);
    }

    // An empty error means the check passed or was skipped. With the field hidden, whatever text
    // it holds, such as a prefilled email, is passed on unchecked.
    if (error.length() > 0)
      Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_LONG).show();
    else {
      DetailsListener l = fragment.getListener();
      if (l != null)
        l.onDetailsSubmitted(email);
    }
  };
}
