/*
 * Saves the item argument through AddChartDetailsTask, then, once onPostExecute runs on the UI
 * thread, calls onChartSynced on each of owner's listeners in list order with the separate chart
 * argument.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.ChartItem;

class NotifyChartDetailsTask extends AddChartDetailsTask {

    final DatabaseManager owner;
    final ChartItem chart;

    NotifyChartDetailsTask(DatabaseManager owner, ChartItem item,
                           ChartItem chart) {
        super(owner, item);
        this.owner = owner;
        this.chart = chart;
    }

    @Override
    protected void onPostExecute(AddChartDetailsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddChartDetailsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onChartSynced(owner, chart);
        }
    }
}
