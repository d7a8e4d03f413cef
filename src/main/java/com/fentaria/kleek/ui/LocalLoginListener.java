/*
 * Sends the typed email and password with provider Local through notifyLogin. Unlike
 * RegisterListener, it neither strips spaces nor validates.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.config.LoginProvider;

class LocalLoginListener implements View.OnClickListener {

   final LoginFragment fragment;

   LocalLoginListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      fragment.notifyLogin(LoginProvider.Local, fragment.emailField.getText().toString(), fragment.passwordField
            .getText().toString());
   }
}
