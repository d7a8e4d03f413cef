/*
 * Click handler that rebuilds the home activity's menu, ignoring which view was clicked.
 */
package com.fentaria.kleek.activities;

import android.view.View;

class RebuildMenuClickListener implements View.OnClickListener
{
    final HomeActivity activity;

    RebuildMenuClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.rebuildMenu();
    }
}
