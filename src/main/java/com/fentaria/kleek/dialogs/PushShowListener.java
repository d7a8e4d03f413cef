/*
 * Asks the host to show the stored content type and id, then dismisses the dialog. The dismiss
 * runs even with no listener set, so the button always closes the dialog. The type may be null if
 * none was stored.
 */
package com.fentaria.kleek.dialogs;

import android.view.View;

import com.fentaria.kleek.model.ItemType;

class PushShowListener implements View.OnClickListener {

  final PushNotificationDialogFragment dialog;
  final ItemType contentType;
  final long contentId;

  PushShowListener(PushNotificationDialogFragment dialog, ItemType contentType, long contentId) {
    this.dialog = dialog;
    this.contentType = contentType;
    this.contentId = contentId;
  }

  @Override
  public void onClick(View v) {
    if (dialog.getListener() != null)
      dialog.getListener().onShowContent(contentType, contentId);
    dialog.dismiss();
  };
}
