/*
 * Makes the stored local charts match a new list on an AsyncTask worker thread. The constructor
 * collects the ids of the new list. doInBackground, under manager.lock, reads every stored
 * identifier and removes each stored chart whose id is absent from the new list, unless that chart
 * is kept in the vault. It then saves every chart of the new list.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.LocalChartItem;

import java.util.ArrayList;
import java.util.HashSet;

class AddLocalChartsTask extends AsyncTask<Void, Void, AddLocalChartsTask>
{
    final DatabaseManager manager;
    private ArrayList<LocalChartItem> charts;
    /**
     * Ids of the incoming charts, built once in the constructor; duplicates in the list collapse
     * to one entry.
     */
    private HashSet<Long> chartIds;
    private HashSet<Long> foundIds;

    public AddLocalChartsTask(DatabaseManager manager,ArrayList<LocalChartItem> charts)
    {
        this.manager = manager;
        this.charts  = charts;
        chartIds = new HashSet<>();
        for(int i = 0;i < this.charts.size();i++)
        {
            chartIds.add(this.charts.get(i).getId());
        }
    }

    @Override
    protected AddLocalChartsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddLocalChartsTask");

        synchronized (manager.lock)
        {
            foundIds = new HashSet<>();

            Cursor c = LocalChartDao.queryAllOrdered(manager.database,"identifier");
            int found_identifier = c.getColumnIndex("identifier");
            // If the cursor has no identifier column, foundIds stays empty and no chart is
            // deleted, but the new list is still saved.
            if(found_identifier != -1)
            {
                if(c.moveToFirst())
                {
                    do {
                        long id = c.getLong(found_identifier);
                        foundIds.add(id);
                    } while (c.moveToNext());
                }
            }
            c.close();

            // delete stored local charts that are missing from the new list, unless they are kept in the vault
            for(Long id : foundIds)
            {
                // Example: stored ids 1, 2, 3 and incoming ids 2, 4 make 1 and 3 candidates; a
                // candidate found in the vault is kept, the other is removed and reported, then 2
                // and 4 are saved.
                if(!chartIds.contains(id))
                {
                    // Read before the delete, because afterwards the row is gone and onListRemoved
                    // could not be given the chart.
                    LocalChartItem localChart = manager.getLocalChartWithTracks(id);
                    if(manager.getVaultLocalChart(id) == null)
                    {
                        if(manager.getFavouriteLocalChart(id) != null) FavouriteLocalChartsTable.deleteByIdentifier(manager.database,id);
                        VaultLocalChartTable.deleteByIdentifier(manager.database,id);
                        LocalChartDao.deleteByIdentifier(manager.database, id);
                        ApiManager.getInstance().onListRemoved(localChart);
                    }
                }
            }

            // store the new local charts
            for(int i = 0; i<charts.size();i++) {
                LocalChartItem localChart = charts.get(i);
                manager.saveLocalChart(localChart);
            }

            return this;
        }
    }
}
