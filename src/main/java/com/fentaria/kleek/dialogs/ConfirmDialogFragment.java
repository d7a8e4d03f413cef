package com.fentaria.kleek.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.a.q;


/**
 * Two-button confirmation dialog whose button labels are passed in by the caller and kept in the
 * arguments bundle.
 */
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
      q builder = new q(getActivity());
      builder.a(args.getString(titleKey));
      builder.b(args.getString(messageKey));
      // Both buttons take their text from the arguments, so the caller controls the labels
      // completely.
      builder.a(args.getString(okTextKey), new ConfirmOkListener(this));
      builder.b(args.getString(cancelTextKey), new ConfirmCancelListener(this));
      return builder.b();
   }
}
