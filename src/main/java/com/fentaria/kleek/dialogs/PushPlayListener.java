/*
 * Plays the stored track id through the host listener when one is set. It then dismisses the
 * dialog either way, so the button always closes it.
 */
package com.fentaria.kleek.dialogs;

import android.view.View;

class PushPlayListener implements View.OnClickListener {

  final PushNotificationDialogFragment dialog;
  final long contentId;

  PushPlayListener(PushNotificationDialogFragment dialog, long contentId) {
    this.dialog = dialog;
    this.contentId = contentId;
  }

  @Override
  public void onClick(View v) {
    if (dialog.getListener() != null)
      dialog.getListener().onPlayTrack(contentId);
    dialog.dismiss();
  };
}
