/*
 * When the user acknowledges the alert, the login activity shows its progress indicator and starts
 * its request.
 */
package com.fentaria.kleek.activities;

import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.dialogs.AlertDialogListener;

class RegisteredAlertListener implements AlertDialogListener
{
    final LoginActivity activity;

    RegisteredAlertListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAlertOk(AlertDialogFragment dialog)
    {
        // Progress is shown before the request starts so the wait is visible.
        activity.setProgressVisible(true);
        activity.startRequest();
    }
}
