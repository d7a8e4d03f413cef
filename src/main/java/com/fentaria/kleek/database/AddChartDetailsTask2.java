package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.LocalChartItem;

/**
 * Saves one local chart under the manager lock.
 */
class AddChartDetailsTask2 extends AsyncTask<Void, Void, AddChartDetailsTask2>
{
    final DatabaseManager manager;
    private LocalChartItem chartDetails;

    public AddChartDetailsTask2(DatabaseManager manager,LocalChartItem details)
    {
        this.manager = manager;
        chartDetails = details;
    }

    @Override
    protected AddChartDetailsTask2 doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddChartDetailsTask");

        // The lock keeps this save from interleaving with AddLocalChartsTask, which deletes and
        // rewrites the same rows.
        synchronized (manager.lock)
        {
            manager.saveLocalChartAsync(chartDetails);
            return this;
        }
    }
}
