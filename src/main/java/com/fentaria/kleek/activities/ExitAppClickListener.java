/*
 * Dialog button handler that tells the home activity to exit the app, whichever button index the
 * dialog reports.
 */
package com.fentaria.kleek.activities;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener
{
    final HomeActivity activity;

    ExitAppClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.exitApp();
    }
}
