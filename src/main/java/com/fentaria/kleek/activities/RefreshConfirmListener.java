/*
 * Confirm dialog listener that refreshes the home activity when the user confirms; cancelling
 * changes nothing, and the dialog argument is not used.
 */
package com.fentaria.kleek.activities;

import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogListener;

class RefreshConfirmListener implements ConfirmDialogListener
{
    final HomeActivity activity;

    RefreshConfirmListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialogFragment dialog)
    {
        activity.refresh();
    }

    @Override
    public void onCancel(ConfirmDialogFragment dialog)
    {
    }
}
