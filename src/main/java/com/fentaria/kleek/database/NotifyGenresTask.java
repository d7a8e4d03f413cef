package com.fentaria.kleek.database;

import java.util.ArrayList;

/**
 * After the genres task finishes, passes charts to each listener of owner through onSongsSynced.
 */
class NotifyGenresTask extends AddGenresTask {
    private final DatabaseManager owner;

    private final ArrayList charts;

    NotifyGenresTask(DatabaseManager owner, ArrayList genres,  ArrayList charts) {
        super(owner, genres);

        this.owner = owner;

        this.charts = charts;
    }

    protected void notifyListeners(AddGenresTask result) {
        // Superclass handling completes before listeners are told.
        super.onPostExecute(result);

        for (int index = 0; index < owner.listeners.size(); index++)
            owner.listeners.get(index).onSongsSynced(owner, charts);
    }

    @Override
    protected void onPostExecute(AddGenresTask object) {
        notifyListeners(object);
    }
}
