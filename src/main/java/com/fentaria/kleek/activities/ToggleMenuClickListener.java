package com.fentaria.kleek.activities;

import android.view.View;

/**
 * Click handler that forwards the tap to the home activity's second-click action.
 */
class ToggleMenuClickListener implements View.OnClickListener
{
    final HomeActivity activity;

    ToggleMenuClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.onSecondClick();
    }
}
