/*
 * Yes/No dialog before quitting. It picks one of two messages by whether the ApiManager download
 * queue is non-empty. Yes and No go through QuitYesListener and QuitNoListener. These read the
 * package-private listener field directly when clicked.
 */
package com.fentaria.kleek.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;

public class QuitDialogFragment extends DialogFragment {

   /**
    * Package-private so the click listeners in this package can read it. When it is null, a click
    * only closes the dialog.
    */
   QuitDialogListener listener;
   
   public void setListener(QuitDialogListener listener) {
      this.listener = listener;
   }
   
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      
      Resources res = getResources();
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      // The queue size is read once, when the dialog is built. The message does not change if the
      // queue changes while the dialog shows.
      int numFiles = ApiManager.getInstance().getDownloadQueueSize();
      builder.setTitle(res.getString(R.string.quit_dialog_title));
      if (numFiles > 0)
         builder.setMessage(res.getString(R.string.quit_dialog_message_downloads));
      else
         builder.setMessage(res.getString(R.string.quit_dialog_message_no_downloads));
      
      builder.setPositiveButton(res.getString(android.R.string.yes), new QuitYesListener(this));
      builder.setNegativeButton(res.getString(android.R.string.no), new QuitNoListener(this));
      return builder.create();
   }
   
}
