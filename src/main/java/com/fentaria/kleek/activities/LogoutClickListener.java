/*
 * Dialog button handler that logs the user out through the shared API manager and then closes the
 * home activity.
 */
package com.fentaria.kleek.activities;

import android.content.DialogInterface;

import com.fentaria.kleek.services2.ApiManager;

class LogoutClickListener implements DialogInterface.OnClickListener
{
    final HomeActivity activity;

    LogoutClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        ApiManager.getInstance().logout();
        activity.finish();
    }
}
