/*
 * Saves one album through DatabaseManager.saveAlbum under owner.lock, so the write cannot
 * interleave with other tasks that hold that lock.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.AlbumItem;

class AddAlbumDetailsTask extends AsyncTask<Void, Void, AddAlbumDetailsTask> {
    final DatabaseManager owner;
    private AlbumItem album;

    public AddAlbumDetailsTask(DatabaseManager owner, AlbumItem item) {
        this.owner = owner;
        this.album = item;
    }

    @Override
    protected AddAlbumDetailsTask doInBackground(Void... params) {
        return sync(params);
    }

    /**
     * Can be called directly to save on the current thread; doInBackground uses it on AsyncTask's
     * worker thread.
     */
    protected AddAlbumDetailsTask sync(Void... params) {
        Thread.currentThread().setName("AddAlbumDetailsTask");

        synchronized (owner.lock) {
            owner.saveAlbum(album);
        }
        return this;
    }

}
