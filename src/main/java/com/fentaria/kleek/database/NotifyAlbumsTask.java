/*
 * Runs the AddAlbumsTask sync, then in onPostExecute on the UI thread passes the third constructor
 * argument, which may differ from the synced list, to each listener's onAlbumsSynced;
 * super.onPostExecute is AsyncTask's empty default.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyAlbumsTask extends AddAlbumsTask {

    final DatabaseManager owner;
    final ArrayList albums;

    NotifyAlbumsTask(DatabaseManager owner, ArrayList items, ArrayList albums) {
        super(owner, items);
        this.owner = owner;
        this.albums = albums;
    }

    @Override
    protected void onPostExecute(AddAlbumsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddAlbumsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onAlbumsSynced(owner, albums);
        }
    }
}
