/*
 * Checks the email and password before registering. Each field is marked valid or invalid. Then
 * either one toast lists every problem, or the listener gets onRegister.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.Toast;

import com.fentaria.kleek.R;
import com.fentaria.kleek.util.EmailValidator;

class RegisterListener implements View.OnClickListener {

  final LoginFragment fragment;

  RegisterListener(LoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Spaces are stripped from the email only. The password is checked and sent exactly as typed.
    String email = fragment.emailField.getText().toString().replace(" ", "");
    String password = fragment.passwordField.getText().toString();

    boolean validEmail = EmailValidator.isValidEmail(email);
    boolean validPassword = EmailValidator.isValidPassword(password);

    // Each field is marked on its own, so both can show the error background at once.
    fragment.emailField.setBackgroundResource(validEmail ? R.drawable.edittext_background
        : R.drawable.edittext_background_error);
    fragment.passwordField.setBackgroundResource(validPassword ? R.drawable.edittext_background
        : R.drawable.edittext_background_error);

    String error = "";
    if (!validEmail)
      error = fragment.getString(R.string.enter_valid_email);
    // Messages are joined by a newline. With both invalid the toast reads email message, newline,
    // password message.
    if (!validPassword) {
      if (error.length() > 0)
        error += "\n";
      error += fragment.getString(R.string.enter_valid_password);
    }

    if (error.length() > 0)
      Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_LONG).show();
    else {
      LoginListener l = fragment.getListener();
      if (l != null)
        l.onRegister(email, password);
    }
  };
}
