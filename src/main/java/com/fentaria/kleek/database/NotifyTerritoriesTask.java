package com.fentaria.kleek.database;

import java.util.ArrayList;

/**
 * After the territories task finishes, passes playlists to each listener of owner through
 * onTerritoriesSynced.
 */
class NotifyTerritoriesTask extends AddTerritoriesTask {
    private final DatabaseManager owner;

    private final ArrayList playlists;

    NotifyTerritoriesTask(DatabaseManager owner, ArrayList termini, ArrayList playlists){
        super(owner, termini);

        this.owner = owner;

        this.playlists = playlists;
    }

    protected void notifyListeners(AddTerritoriesTask result) {
        // Superclass handling completes before listeners are told.
        super.onPostExecute(result);

        for (int index = 0; index < owner.listeners.size(); index++)
            owner.listeners.get(index).onTerritoriesSynced(owner, playlists);
    }

    @Override
    protected void onPostExecute(AddTerritoriesTask object) {
        notifyListeners(object);
    }
}
