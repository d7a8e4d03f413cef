/*
 * Passes the item argument to AddLocalChartDetailsTask and keeps localChart for reporting. Its
 * onPostExecute first runs the parent's onPostExecute, then calls onLocalChartSynced with
 * localChart on each of owner's listeners, in list order.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.LocalChartItem;

class NotifyLocalChartDetailsTask extends AddLocalChartDetailsTask {

    final DatabaseManager owner;
    final LocalChartItem localChart;

    NotifyLocalChartDetailsTask(DatabaseManager owner, LocalChartItem item,
                           LocalChartItem localChart) {
        super(owner, item);
        this.owner = owner;
        this.localChart = localChart;
    }

    @Override
    protected void onPostExecute(AddLocalChartDetailsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddLocalChartDetailsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onLocalChartSynced(owner, localChart);
        }
    }
}
