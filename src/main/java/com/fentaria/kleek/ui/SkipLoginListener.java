/*
 * Tells the LoginListener the user skipped login. The click is ignored when no listener is set.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class SkipLoginListener implements View.OnClickListener {

   final LoginFragment fragment;

   SkipLoginListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      LoginListener l = fragment.getListener();
      if (l != null)
         l.onSkip();
   }
}
