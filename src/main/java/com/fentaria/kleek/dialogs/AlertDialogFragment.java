package com.fentaria.kleek.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.a.p;
import android.support.v7.a.q;


/**
 * Simple message dialog with a single OK button. Title, message and cancelable flag live in the
 * arguments bundle so they survive the fragment being recreated.
 */
public class AlertDialogFragment extends DialogFragment {

   private static String titleKey       = "title";
   private static String messageKey     = "message";
   private static String cancelableKey  = "cancelable";
   
   /**
    * Kept while the dialog shows, so the answer reaches it; the listener is lost when the fragment
    * is recreated and must be set again.
    */
   private AlertDialogListener listener;
   
   /**
    * Shortcut that makes the dialog cancelable by default.
    */
   public static AlertDialogFragment newInstance(String title, String message) {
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
      q builder = new q(getActivity());
      builder.a(args.getString(titleKey));
      builder.b(args.getString(messageKey));
      builder.a(android.R.string.ok, new OkClickListener(this));
      p dialog = builder.b();
      // The same flag drives both back-button cancel and touch-outside cancel, so the two always
      // agree.
      boolean cancelable = args.getBoolean(cancelableKey);
      setCancelable(cancelable);
      dialog.setCanceledOnTouchOutside(cancelable);
      return dialog;
   }
   
}
