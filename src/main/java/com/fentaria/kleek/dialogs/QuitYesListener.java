/*
 * Reports a Yes click as onQuitConfirmed, reading the fragment's listener field at click time.
 * With no listener the click only closes the dialog.
 */
package com.fentaria.kleek.dialogs;

import android.content.DialogInterface;

class QuitYesListener implements DialogInterface.OnClickListener {

   final QuitDialogFragment dialog;

   QuitYesListener(QuitDialogFragment dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (this.dialog.listener != null)
         this.dialog.listener.onQuitConfirmed(this.dialog);
   }

}
