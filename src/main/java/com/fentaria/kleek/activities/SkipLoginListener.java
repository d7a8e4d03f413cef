/*
 * Confirm listener for skipping login: confirming marks the user as a guest in the shared API
 * manager and then closes the login activity, while cancelling keeps the login screen open.
 */
package com.fentaria.kleek.activities;

import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogListener;
import com.fentaria.kleek.services2.ApiManager;

class SkipLoginListener implements ConfirmDialogListener
{
    final LoginActivity activity;

    SkipLoginListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialogFragment dialog)
    {
        ApiManager.getInstance().setGuestUser(true);
        activity.finish();
    }

    @Override
    public void onCancel(ConfirmDialogFragment dialog)
    {

    }
}
