/*
 * Sends the email field's text as typed to onForgotPassword. Unlike registration, spaces are kept
 * and nothing is validated.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class ForgotPasswordListener implements View.OnClickListener {

   final LoginFragment fragment;

   ForgotPasswordListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      LoginListener l = fragment.getListener();
      if (l != null)
         l.onForgotPassword(fragment.emailField.getText().toString());
   }
}
