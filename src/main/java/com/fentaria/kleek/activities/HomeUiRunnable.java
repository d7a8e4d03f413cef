package com.fentaria.kleek.activities;

/**
 * Can run off the main thread; it reposts the UI refresh to the UI thread.
 */
class HomeUiRunnable implements Runnable
{
    final HomeActivity activity;

    HomeUiRunnable(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.runOnUiThread(new HomeNestedRunnable(this));
    }
}
