/*
 * Shows simple alert and two-button confirm dialogs on an activity.
 */
package com.fentaria.kleek.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.fentaria.kleek.R;

public class DialogHelper {

    /**
     * The listener is wired to dismissal, where it gets BUTTON_POSITIVE; OK dismisses, so it runs once.
     */
    public static void showAlert(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // OK has no click listener of its own, so its only effect is dismissal; the
        // DismissListener then passes BUTTON_POSITIVE to the caller's listener, as it also does
        // when the dialog is dismissed with back.
        builder.setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).setOnDismissListener(new DismissListener(listener));
        builder.create().show();
    }

    public static void showConfirm(Activity activity, String title, String message, String neutral, DialogInterface.OnClickListener neutralHandler, String negative, DialogInterface.OnClickListener negativeHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The text named neutral goes on the positive button, and its handler receives
        // BUTTON_POSITIVE.
        builder.setTitle(title).setMessage(message).setPositiveButton(neutral, neutralHandler).setNegativeButton(negative, negativeHandler);
        Dialog d = builder.create();
        // Only touches outside are kept from cancelling; the back key is not affected by this
        // call.
        d.setCanceledOnTouchOutside(false);
        d.show();
    }
}
