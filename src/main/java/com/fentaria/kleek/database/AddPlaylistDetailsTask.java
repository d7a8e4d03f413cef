/*
 * Saves one local playlist through the manager on an AsyncTask worker thread, holding manager.lock
 * so the write cannot overlap other work synchronized on it; the task returns itself as its
 * result.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.PlaylistItem;

class AddPlaylistDetailsTask extends AsyncTask<Void, Void, AddPlaylistDetailsTask>
{
    final DatabaseManager manager;
    private PlaylistItem playlistDetails;

    public AddPlaylistDetailsTask(DatabaseManager manager,PlaylistItem details)
    {
        this.manager = manager;
        playlistDetails = details;
    }

    @Override
    protected AddPlaylistDetailsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddPlaylistDetailsTask");

        synchronized (manager.lock)
        {
            manager.saveLocalPlaylist(playlistDetails);
            return this;
        }
    }
}
