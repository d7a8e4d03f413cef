/*
 * Starts a Facebook login through notifyLogin. It passes null for username and password, which
 * only the local login fills.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.config.LoginProvider;

class FacebookLoginListener implements View.OnClickListener {

   final LoginFragment fragment;

   FacebookLoginListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      fragment.notifyLogin(LoginProvider.Facebook, null, null);
   }
}
