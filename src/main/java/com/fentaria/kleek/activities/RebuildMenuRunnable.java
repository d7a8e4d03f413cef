/*
 * UI-thread half of the menu rebuild, reaching the home activity through the posting task that
 * created it.
 */
package com.fentaria.kleek.activities;

class RebuildMenuRunnable implements Runnable
{
    final RebuildMenuOnUiThread parentTask;

    RebuildMenuRunnable(RebuildMenuOnUiThread task)
    {
        this.parentTask = task;
    }

    @Override
    public void run()
    {
        parentTask.activity.rebuildMenu();
    }
}
