/*
 * Starts a Google login through notifyLogin, with null username and password.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.config.LoginProvider;

class GoogleLoginListener implements View.OnClickListener {

   final LoginFragment fragment;

   GoogleLoginListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
     fragment.notifyLogin(LoginProvider.Google, null, null);
   }
}
