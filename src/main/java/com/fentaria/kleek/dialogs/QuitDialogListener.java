/*
 * Told whether the user answered Yes or No in the quit dialog.
 */
package com.fentaria.kleek.dialogs;

public interface QuitDialogListener {
   void onQuitConfirmed(QuitDialogFragment dialog);
   void onQuitCancelled(QuitDialogFragment dialog);
}
