/*
 * Saves a single chart through the owning DatabaseManager under owner.lock, so the write cannot
 * interleave with other tasks holding that lock; runSync does the same work on the calling thread
 * instead of a worker thread.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.ChartItem;

class AddChartDetailsTask extends AsyncTask<Void, Void, AddChartDetailsTask> {

    final DatabaseManager owner;
    private ChartItem chart;

    public AddChartDetailsTask(DatabaseManager owner, ChartItem chart) {
        this.owner = owner;
        this.chart = chart;
    }

    @Override
    protected AddChartDetailsTask doInBackground(Void... unused) {
        return runSync(unused);
    }

    protected AddChartDetailsTask runSync(Void... unused) {
        Thread.currentThread()
                .setName("AddChartDetailsTask");
        synchronized (owner.lock) {
            owner.saveChart(chart);
        }
        return this;
    }
}
