package com.fentaria.kleek.activities;

import android.view.View;

/**
 * Click handler that opens or closes the home activity's menu.
 */
class ToggleMenuClickListener implements View.OnClickListener
{
    final HomeActivity activity;

    ToggleMenuClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The clicked view is not read, so any view may carry this listener.
     */
    public void onClick(View v)
    {
        activity.toggleMenu();
    }
}
