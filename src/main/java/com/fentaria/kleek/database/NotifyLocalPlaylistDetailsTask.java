/*
 * Builds on AddPlaylistDetailsTask with the item argument; onPostExecute runs the parent's version
 * first, then reports the separate playlist argument to onPlaylistDetailsSynced on each listener
 * in owner.listeners, in index order.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.PlaylistItem;

class NotifyLocalPlaylistDetailsTask extends AddPlaylistDetailsTask {

    final DatabaseManager owner;
    final PlaylistItem playlist;

    NotifyLocalPlaylistDetailsTask(DatabaseManager owner, PlaylistItem item,
                          PlaylistItem playlist) {
        super(owner, item);
        this.owner = owner;
        this.playlist = playlist;
    }

    @Override
    protected void onPostExecute(AddPlaylistDetailsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddPlaylistDetailsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onPlaylistDetailsSynced(owner, playlist);
        }
    }
}
