/*
 * Runnable that, from any thread, posts a menu rebuild onto the home activity's UI thread.
 */
package com.fentaria.kleek.activities;

class RebuildMenuOnUiThread implements Runnable
{
    final HomeActivity activity;

    RebuildMenuOnUiThread(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.runOnUiThread(new RebuildMenuRunnable(this));
    }
}
