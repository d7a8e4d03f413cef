/*
 * Leaves the forgot-password screen by popping the top entry of the fragment manager's back stack.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class ForgotPasswordBackListener implements View.OnClickListener {

    final ForgotPasswordFragment fragment;

    ForgotPasswordBackListener(ForgotPasswordFragment forgotPasswordFragment) {
        fragment = forgotPasswordFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
