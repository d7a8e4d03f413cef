/*
 * Hands items to AddLocalChartsTask; when onPostExecute fires, it runs the parent's onPostExecute
 * and then gives the charts argument to onLocalChartsSynced on every listener registered with
 * owner.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyLocalChartsTask extends AddLocalChartsTask {

    final DatabaseManager owner;
    final ArrayList charts;

    NotifyLocalChartsTask(DatabaseManager owner, ArrayList items, ArrayList charts) {
        super(owner, items);
        this.owner = owner;
        this.charts = charts;
    }

    @Override
    protected void onPostExecute(AddLocalChartsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddLocalChartsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onLocalChartsSynced(owner, charts);
        }
    }
}
