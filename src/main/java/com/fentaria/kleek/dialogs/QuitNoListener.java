/*
 * Reports a No click as onQuitCancelled, reading the fragment's listener field at click time. With
 * no listener the click only closes the dialog.
 */
package com.fentaria.kleek.dialogs;

import android.content.DialogInterface;

class QuitNoListener implements DialogInterface.OnClickListener {

   final QuitDialogFragment dialog;

   QuitNoListener(QuitDialogFragment dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (this.dialog.listener != null)
         this.dialog.listener.onQuitCancelled(this.dialog);
   }

}
