package com.fentaria.kleek.activities;

/**
 * Runs on the UI thread, where refreshing the home views is allowed.
 */
class HomeNestedRunnable implements Runnable
{
    final HomeUiRunnable parentTask;

    HomeNestedRunnable(HomeUiRunnable task)
    {
        this.parentTask = task;
    }

    @Override
    public void run()
    {
        parentTask.activity.refreshUi();
    }
}
