package com.fentaria.kleek.dialogs;

/**
 * Receives the answer from ConfirmDialogFragment: onConfirm for the positive button, onCancel for
 * the negative one.
 */
public interface ConfirmDialogListener {
   void onConfirm(ConfirmDialogFragment dialog);
   void onCancel(ConfirmDialogFragment dialog);
}
