/*
 * Adds a completion hook to the album details task. onPostExecute defers to notifyListeners, which
 * runs the inherited post-execute step and then walks owner.listeners in list order.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.AlbumItem;

/**
 * After the album details task finishes, passes album, not item, to each listener through
 * onAlbumSynced.
 */
class NotifyAlbumDetailsTask extends AddAlbumDetailsTask {
    private final DatabaseManager owner;

    private final AlbumItem album;

    NotifyAlbumDetailsTask(DatabaseManager owner, AlbumItem item, AlbumItem album) {
        super(owner, item);

        this.owner = owner;

        this.album = album;
    }

    protected void notifyListeners(AddAlbumDetailsTask result) {
        // Runs first so the base task's completion work is done before any listener hears of the
        // sync.
        super.onPostExecute(result);

        for (int index = 0; index < owner.listeners.size(); index++)
            owner.listeners.get(index).onAlbumSynced(owner, album);
    }

    @Override
    protected void onPostExecute(AddAlbumDetailsTask object) {
        notifyListeners(object);
    }
}
