/*
 * Saves one hero playlist through the owning DatabaseManager while holding owner.lock, either on
 * an AsyncTask worker thread through doInBackground or directly on the caller's thread through
 * runSync; the task returns itself, which AsyncTask then hands to onPostExecute.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.HeroPlaylistItem;

class AddHeroPlaylistDetailsTask extends AsyncTask<Void, Void, AddHeroPlaylistDetailsTask> {
    final DatabaseManager owner;
    private HeroPlaylistItem heroPlaylist;

    public AddHeroPlaylistDetailsTask(DatabaseManager owner, HeroPlaylistItem heroPlaylist) {
        super();
        this.owner = owner;
        this.heroPlaylist = heroPlaylist;
    }

    protected AddHeroPlaylistDetailsTask runSync(Void... args) {
        Thread.currentThread().setName("AddHeroPlaylistDetailsTask");
        synchronized (owner.lock) {
            owner.saveHeroPlaylist(heroPlaylist);
        }
        return this;
    }


    @Override
    protected AddHeroPlaylistDetailsTask doInBackground(Void... args) {
        return runSync(args);
    }

}
