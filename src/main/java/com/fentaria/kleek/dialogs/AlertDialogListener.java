/*
 * Callback for the OK button of AlertDialogFragment. It is given the fragment that was answered.
 */
package com.fentaria.kleek.dialogs;

public interface AlertDialogListener {
   void onAlertOk(AlertDialogFragment alert);
}
