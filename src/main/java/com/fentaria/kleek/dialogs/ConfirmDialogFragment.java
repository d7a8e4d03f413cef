/*
 * Two-button confirmation dialog. The title, message and both button labels are stored as
 * arguments by newInstance and read back in onCreateDialog. Positive and negative clicks go
 * through ConfirmOkListener and ConfirmCancelListener. Each holds this fragment and asks
 * getListener for the receiver at click time. Cancelability is left at the DialogFragment default.
 * A back press or outside tap closes the dialog without calling either listener method.
 */
package com.fentaria.kleek.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;


public class ConfirmDialogFragment extends DialogFragment {

   private static String titleKey       = "title";
   private static String messageKey     = "message";
   private static String okTextKey      = "ok_text"; 
   private static String cancelTextKey  = "cancel_text";
   
   /**
    * Kept while the dialog shows, so the answer reaches it; not restored after recreation.
    */
   private ConfirmDialogListener listener;
   
   public static ConfirmDialogFragment newInstance(String title, String message, String okText, String cancelText) {
      Bundle args = new Bundle();
      args.putString(titleKey, title);
      args.putString(messageKey, message);
      args.putString(okTextKey, okText);
      args.putString(cancelTextKey, cancelText);
      ConfirmDialogFragment f = new ConfirmDialogFragment();
      f.setArguments(args);
      return f;
   }
   
   /**
    * Returns null when no listener was set.
    */
   final ConfirmDialogListener getListener() {
      return listener;
   }
   
   public void setListener(ConfirmDialogListener listener) {
      this.listener = listener;
   }
   
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle args = getArguments();
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(args.getString(titleKey));
      builder.setMessage(args.getString(messageKey));
      // The labels are plain strings from the arguments, not resource ids. A missing label reads
      // as null.
      builder.setPositiveButton(args.getString(okTextKey), new ConfirmOkListener(this));
      builder.setNegativeButton(args.getString(cancelTextKey), new ConfirmCancelListener(this));
      return builder.create();
   }
}
