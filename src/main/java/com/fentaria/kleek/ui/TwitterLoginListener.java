/*
 * Starts a Twitter login through notifyLogin, with null username and password.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.config.LoginProvider;

class TwitterLoginListener implements View.OnClickListener {

   final LoginFragment fragment;

   TwitterLoginListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      fragment.notifyLogin(LoginProvider.Twitter, null, null);
   }
}
