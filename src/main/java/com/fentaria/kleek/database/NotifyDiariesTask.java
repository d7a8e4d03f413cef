/*
 * Extends the diary sync so that, when it finishes, onPostExecute on the UI thread reports the
 * diaries argument, which is kept apart from the synced items list, to every listener's
 * onEntriesSynced.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyDiariesTask extends AddDiariesTask {

    final DatabaseManager owner;
    final ArrayList diaries;

    NotifyDiariesTask(DatabaseManager owner, ArrayList items, ArrayList diaries) {
        super(owner, items);
        this.owner = owner;
        this.diaries = diaries;
    }

    @Override
    protected void onPostExecute(AddDiariesTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddDiariesTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onEntriesSynced(owner, diaries);
        }
    }
}
