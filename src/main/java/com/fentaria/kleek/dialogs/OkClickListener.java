/*
 * Forwards the alert's OK click to its AlertDialogListener. The listener is looked up at click
 * time, and the click is ignored when none is set.
 */
package com.fentaria.kleek.dialogs;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

   final AlertDialogFragment dialog;

   OkClickListener(AlertDialogFragment dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      AlertDialogListener l = this.dialog.getListener();
      if (l != null)
         l.onAlertOk(this.dialog);
   }

}
