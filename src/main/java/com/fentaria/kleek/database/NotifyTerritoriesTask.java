/*
 * Adds a completion hook to the territories task. The items list goes to the superclass, and the
 * separate territories list is what notifyListeners hands on once the inherited post-execute step
 * has finished.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

/**
 * After the territories task finishes, passes territories to each listener of owner through
 * onTerritoriesSynced.
 */
class NotifyTerritoriesTask extends AddTerritoriesTask {
    private final DatabaseManager owner;

    private final ArrayList territories;

    NotifyTerritoriesTask(DatabaseManager owner, ArrayList items, ArrayList territories){
        super(owner, items);

        this.owner = owner;

        this.territories = territories;
    }

    protected void notifyListeners(AddTerritoriesTask result) {
        // Must come before the loop so the base task finishes its own completion work before
        // listeners run.
        super.onPostExecute(result);

        for (int index = 0; index < owner.listeners.size(); index++)
            owner.listeners.get(index).onTerritoriesSynced(owner, territories);
    }

    @Override
    protected void onPostExecute(AddTerritoriesTask object) {
        notifyListeners(object);
    }
}
