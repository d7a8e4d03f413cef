/*
 * The item argument is what AddHeroPlaylistDetailsTask saves under owner.lock, while the
 * heroPlaylist argument is only what listeners receive. Notification happens in onPostExecute,
 * which AsyncTask runs on the UI thread after the save, and it follows AsyncTask's default
 * onPostExecute.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.HeroPlaylistItem;

/**
 * Stores hero playlist details, then reports the heroPlaylist argument to each listener through
 * onHeroPlaylistSynced.
 */
class NotifyHeroPlaylistDetailsTask extends AddHeroPlaylistDetailsTask {

    final DatabaseManager owner;
    final HeroPlaylistItem heroPlaylist;

    NotifyHeroPlaylistDetailsTask(DatabaseManager owner, HeroPlaylistItem item,
                                  HeroPlaylistItem heroPlaylist) {
        super(owner, item);
        this.owner = owner;
        this.heroPlaylist = heroPlaylist;
    }

    @Override
    protected void onPostExecute(AddHeroPlaylistDetailsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddHeroPlaylistDetailsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onHeroPlaylistSynced(owner, heroPlaylist);
        }
    }
}
