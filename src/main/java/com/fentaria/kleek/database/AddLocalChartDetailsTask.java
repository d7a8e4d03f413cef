/*
 * Saves one local chart through the manager on an AsyncTask worker thread, holding manager.lock so
 * the write cannot overlap other work synchronized on it; the task returns itself as its result.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.LocalChartItem;

class AddLocalChartDetailsTask extends AsyncTask<Void, Void, AddLocalChartDetailsTask>
{
    final DatabaseManager manager;
    private LocalChartItem chartDetails;

    public AddLocalChartDetailsTask(DatabaseManager manager,LocalChartItem details)
    {
        this.manager = manager;
        chartDetails = details;
    }

    @Override
    protected AddLocalChartDetailsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddChartDetailsTask");

        synchronized (manager.lock)
        {
            manager.saveLocalChart(chartDetails);
            return this;
        }
    }
}
