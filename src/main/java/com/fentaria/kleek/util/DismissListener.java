/*
 * Adapts a dialog click listener to dismissal, reporting every dismissal as a positive-button
 * click.
 */
package com.fentaria.kleek.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final DialogInterface.OnClickListener clickListener;

    DismissListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null listener makes dismissal a no-op.
        if (clickListener != null) clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
