/*
 * Forwards a positive-button click to the confirm dialog's listener as onConfirm. The listener is
 * looked up at click time, and the click is ignored when none is set.
 */
package com.fentaria.kleek.dialogs;

import android.content.DialogInterface;

class ConfirmOkListener implements DialogInterface.OnClickListener {

   final ConfirmDialogFragment dialog;

   ConfirmOkListener(ConfirmDialogFragment dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      ConfirmDialogListener l = this.dialog.getListener();
      if (l != null)
         l.onConfirm(this.dialog);
   }

}
