/*
 * Wraps AddPlaylistsTask, which receives items; onPostExecute runs the parent's onPostExecute and
 * then gives the playlists argument to onPlaylistsSynced on every listener in owner.listeners, one
 * after another.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyPlaylistsTask extends AddPlaylistsTask {

    final DatabaseManager owner;
    final ArrayList playlists;

    NotifyPlaylistsTask(DatabaseManager owner, ArrayList items, ArrayList playlists) {
        super(owner, items);
        this.owner = owner;
        this.playlists = playlists;
    }

    @Override
    protected void onPostExecute(AddPlaylistsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddPlaylistsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onPlaylistsSynced(owner, playlists);
        }
    }
}
