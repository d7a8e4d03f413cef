/*
 * After AddChartsTask reconciles and stores the items list, onPostExecute on the UI thread hands
 * the charts argument to onChartsSynced on each registered listener; with no listeners, nothing
 * further happens.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyChartsTask extends AddChartsTask {

    final DatabaseManager owner;
    final ArrayList charts;

    NotifyChartsTask(DatabaseManager owner, ArrayList items, ArrayList charts) {
        super(owner, items);
        this.owner = owner;
        this.charts = charts;
    }

    @Override
    protected void onPostExecute(AddChartsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddChartsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onChartsSynced(owner, charts);
        }
    }
}
