/*
 * Brings the stored charts in line with a supplied list. The ids of the supplied charts are
 * captured at construction. runSync holds owner.lock throughout: it collects the stored ids,
 * deletes each chart missing from the supplied list unless getVaultChart still returns it, and
 * then saves every supplied chart. Each deletion also clears the chart's favourite and vault rows
 * and passes the chart as read by getChartWithTracks to ApiManager.onListRemoved.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.ChartItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Removes stored charts that are missing from the given list, then stores
 * the given charts.
 */
class AddChartsTask extends AsyncTask<Void, Void, AddChartsTask> {

    final DatabaseManager owner;
    private ArrayList<ChartItem> charts;
    private HashSet<Long> chartIds;
    /**
     * Refilled on every runSync; as a set it holds each stored identifier once, even if rows
     * repeat.
     */
    private HashSet<Long> existingIds;

    public AddChartsTask(DatabaseManager owner, ArrayList charts) {
        this.owner = owner;
        this.charts = charts;
        chartIds = new HashSet<Long>();
        for (int i = 0; i < this.charts.size(); i++) {
            chartIds.add(this.charts.get(i).getId());
        }
    }

    @Override
    protected AddChartsTask doInBackground(Void... params) {
        return runSync(params);
    }

    protected AddChartsTask runSync(Void... params) {
        Thread.currentThread().setName("AddChartsTask");

        synchronized (owner.lock) {
            existingIds = new HashSet<Long>();
            ChartItem update;
            ChartItem old;
            Cursor cursor = ChartTable.queryOrdered(owner.database,
                    "identifier");
            int index = cursor.getColumnIndex("identifier");
            // An index of -1 means the cursor lacks the column, which leaves the set empty so the
            // run only saves.
            if (index != -1) {
                if (cursor.moveToFirst()) {
                    do {
                        long value = cursor.getLong(index);
                        existingIds.add(value);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();

            Iterator<Long> iterator = existingIds.iterator();
            while (iterator.hasNext()) {
                Long l = iterator.next();
                if (!chartIds.contains(l)) {
                    // The stale row is loaded before deletion so onListRemoved receives its contents.
                    update = owner.getChartWithTracks(l);
                    old = owner.getVaultChart(l);
                    // Example: with stored {5, 6} and supplied {6}, chart 5 is deleted only when
                    // the vault has no copy of it.
                    if (old == null) {
                        if (owner.getFavouriteChart(l) != null) {
                            FavouriteChartsTable.deleteByIdentifier(owner.database, l);
                        }
                        VaultChartTable.deleteByIdentifier(owner.database, l);
                        ChartTable.deleteByIdentifier(owner.database, l);
                        ApiManager.getInstance().onListRemoved(update);
                    }
                }
            }
            for (int i = 0; i < charts.size(); i++) {
                update = charts.get(i);
                owner.saveChart(update);
            }
        }
        return this;
    }
}
