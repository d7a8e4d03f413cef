/*
 * Adds a completion hook to the genres task. The items list goes to the superclass, and the
 * separate genres list is kept for the listeners.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

/**
 * After the genres task finishes, passes genres to each listener of owner through onGenresSynced.
 */
class NotifyGenresTask extends AddGenresTask {
    private final DatabaseManager owner;

    private final ArrayList genres;

    NotifyGenresTask(DatabaseManager owner, ArrayList items,  ArrayList genres) {
        super(owner, items);

        this.owner = owner;

        this.genres = genres;
    }

    protected void notifyListeners(AddGenresTask result) {
        // The inherited post-execute step runs before the loop, and the loop reads size() again on
        // every pass.
        super.onPostExecute(result);

        for (int index = 0; index < owner.listeners.size(); index++)
            owner.listeners.get(index).onGenresSynced(owner, genres);
    }

    @Override
    protected void onPostExecute(AddGenresTask object) {
        notifyListeners(object);
    }
}
