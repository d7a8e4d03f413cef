/*
 * Forwards a click on the confirm dialog's negative button to its ConfirmDialogListener as
 * onCancel.
 */
package com.fentaria.kleek.dialogs;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {

   final ConfirmDialogFragment dialog;

   ConfirmCancelListener(ConfirmDialogFragment dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The listener is fetched when the button is clicked, not when the dialog is built. With no
      // listener set, the click only closes the dialog.
      ConfirmDialogListener l = this.dialog.getListener();
      if (l != null)
         l.onCancel(this.dialog);
   }

}
