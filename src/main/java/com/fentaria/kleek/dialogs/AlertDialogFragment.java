/*
 * Builds a one-button alert whose title, message and cancel setting are kept in the fragment's
 * arguments, so the framework can rebuild it from them. newInstance writes the arguments and
 * onCreateDialog reads them back with the same keys. The OK button gets an OkClickListener that
 * holds this fragment. That listener looks up the AlertDialogListener through getListener only
 * when OK is pressed.
 */
package com.fentaria.kleek.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;


public class AlertDialogFragment extends DialogFragment {

   /**
    * These keys are shared by newInstance and onCreateDialog. Changing one without the other makes
    * onCreateDialog read null strings and false for cancelable.
    */
   private static String titleKey       = "title";
   private static String messageKey     = "message";
   private static String cancelableKey  = "cancelable";
   
   /**
    * Kept while the dialog shows, so the answer reaches it; the listener is lost when the fragment
    * is recreated and must be set again.
    */
   private AlertDialogListener listener;
   
   public static AlertDialogFragment newInstance(String title, String message) {
      // The two-argument form always makes the alert cancelable by back press and by touching
      // outside.
      return newInstance(title, message, true); 
   }
   
   public static AlertDialogFragment newInstance(String title, String message, boolean cancelable) {
      Bundle args = new Bundle();
      args.putString(titleKey, title);
      args.putString(messageKey, message);
      args.putBoolean(cancelableKey, cancelable);
      AlertDialogFragment f = new AlertDialogFragment();
      f.setArguments(args);
      return f;
   }
   
   /**
    * Returns null when no listener was set.
    */
   final AlertDialogListener getListener() {
      return listener;
   }
   
   public void setListener(AlertDialogListener listener) {
      this.listener = listener;
   }
   
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle args = getArguments();
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(args.getString(titleKey));
      builder.setMessage(args.getString(messageKey));
      builder.setPositiveButton(android.R.string.ok, new OkClickListener(this));
      AlertDialog dialog = builder.create();
      // A missing flag reads as false, which makes the alert non-cancelable.
      boolean cancelable = args.getBoolean(cancelableKey);
      // Both settings take the same flag. setCancelable covers the back button and
      // setCanceledOnTouchOutside covers taps outside. With false, only OK closes the alert.
      setCancelable(cancelable);
      dialog.setCanceledOnTouchOutside(cancelable);
      return dialog;
   }
   
}
