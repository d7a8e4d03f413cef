/*
 * Back button of the details screen. It pops the fragment back stack without calling
 * DetailsListener.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class DetailsBackListener implements View.OnClickListener {

  final LoginDetailsFragment fragment;

  DetailsBackListener(LoginDetailsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
     fragment.getFragmentManager().popBackStack();
  }
}
