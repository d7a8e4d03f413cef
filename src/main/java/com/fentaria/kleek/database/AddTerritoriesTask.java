/*
 * Replaces all stored territories with a new list on an AsyncTask worker thread: every row is
 * deleted, then each territory is saved through the manager.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.Category;

import java.util.ArrayList;

class AddTerritoriesTask extends AsyncTask<Void, Void, AddTerritoriesTask>
{
    final DatabaseManager manager;
    private ArrayList<Category> territories;

    public AddTerritoriesTask(DatabaseManager manager,ArrayList<Category> territories)
    {
        this.manager = manager;
        this.territories = territories;
    }

    @Override
    protected AddTerritoriesTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddTerritoriesTask");

        synchronized (manager.lock)
        {
            // Wiping and refilling under the same lock keeps other work synchronized on it from
            // seeing the table empty; an empty list leaves it empty.
            TerritoryDao.deleteAll(manager.database);
            for(int i = 0;i < territories.size();i++)
            {
                Category territory = territories.get(i);
                manager.saveTerritory(territory);
            }

            return this;
        }
    }
}
