/*
 * The items argument drives the reconciliation and the home-screen flags in AddHeroPlaylistsTask,
 * while the heroPlaylists argument is only passed on. Listeners are called in onPostExecute on the
 * UI thread, once all deletes and saves under owner.lock have finished.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

/**
 * Syncs hero playlists, then reports the heroPlaylists argument to each listener via
 * onHeroPlaylistsSynced.
 */
class NotifyHeroPlaylistsTask extends AddHeroPlaylistsTask {

    final DatabaseManager owner;
    final ArrayList heroPlaylists;

    NotifyHeroPlaylistsTask(DatabaseManager owner, ArrayList items,
                            ArrayList heroPlaylists) {
        super(owner, items);
        this.owner = owner;
        this.heroPlaylists = heroPlaylists;
    }

    @Override
    protected void onPostExecute(AddHeroPlaylistsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddHeroPlaylistsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onHeroPlaylistsSynced(owner, heroPlaylists);
        }
    }
}
