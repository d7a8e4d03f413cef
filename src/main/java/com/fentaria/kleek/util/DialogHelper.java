package com.fentaria.kleek.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.a.q;

import com.fentaria.kleek.R;

public class DialogHelper {

    /**
     * The listener is wired to dismissal, where it gets BUTTON_POSITIVE; OK dismisses, so it runs once.
     */
    public static void showAlert(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        q builder = new q(activity);
        builder.a(title).b(message).a(R.string.ok, null).a(new DismissListener(listener));
        builder.b().show();
    }

    public static void showConfirm(Activity activity, String title, String message, String neutral, DialogInterface.OnClickListener neutralHandler, String negative, DialogInterface.OnClickListener negativeHandler) {
        q builder = new q(activity);
        builder.a(title).b(message).a(neutral, neutralHandler).b(negative, negativeHandler);
        Dialog d = builder.b();
        // Tapping outside does not close this dialog, so the user has to pick one of the two
        // buttons.
        d.setCanceledOnTouchOutside(false);
        d.show();
    }
}
