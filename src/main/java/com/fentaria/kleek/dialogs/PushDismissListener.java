/*
 * Closes the push message dialog without calling any PushActionListener method.
 */
package com.fentaria.kleek.dialogs;

import android.view.View;

class PushDismissListener implements View.OnClickListener {

  final PushNotificationDialogFragment dialog;

  PushDismissListener(PushNotificationDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
