/*
 * Makes the stored playlists match a new list on an AsyncTask worker thread. The constructor
 * collects the incoming ids. doInBackground, under manager.lock, reads every stored identifier.
 * For each id that is absent from the new list and not in the vault, it removes the favourite
 * entry, the vault row and the playlist row, and reports the playlist to ApiManager. It then saves
 * every incoming playlist.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.PlaylistItem;

import java.util.ArrayList;
import java.util.HashSet;

class AddPlaylistsTask extends AsyncTask<Void, Void, AddPlaylistsTask>
{
    private HashSet<Long> foundIds;
    final DatabaseManager manager;
    private ArrayList<PlaylistItem> playlists;
    private HashSet<Long> playlistIds;

    public AddPlaylistsTask(DatabaseManager manager,ArrayList<PlaylistItem> playlists)
    {
        this.manager = manager;
        this.playlists = playlists;
        playlistIds = new HashSet<>();

        for(int i = 0;i < this.playlists.size();i++)
        {
            playlistIds.add(this.playlists.get(i).getId());
        }
    }

    @Override
    protected AddPlaylistsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddPlaylistsTask");

        synchronized (manager.lock)
        {
            foundIds = new HashSet<>();

            Cursor c = PlaylistsTable.queryAllSorted(manager.database, "identifier");
            int found_identifier = c.getColumnIndex("identifier");
            // Without an identifier column nothing is collected, so no playlist is removed, though
            // the incoming ones are still saved.
            if (found_identifier != -1) {
                if (c.moveToFirst()) {
                    do {
                        long id = c.getLong(found_identifier);
                        foundIds.add(id);
                    } while (c.moveToNext());
                }
            }
            c.close();

            // delete stored playlists that are missing from the new list, unless they are kept in the vault
            for (Long id : foundIds) {
                if (!playlistIds.contains(id)) {
                    // Built before the delete so onListRemoved still gets the playlist's data.
                    PlaylistItem playlist = manager.getLocalPlaylistWithTracks(id);
                    // A playlist kept in the vault survives even when it is missing from the new
                    // list. Example: stored 10, 11, incoming 11, with 10 in the vault, leaves both
                    // rows.
                    if (manager.getVaultLocalPlaylist(id) == null) {
                        if(manager.getFavouriteLocalPlaylist(id) != null) FavouritePlaylistsTable.deleteByIdentifier(manager.database,id);
                        VaultPlaylistTable.deleteByIdentifier(manager.database, id);
                        PlaylistsTable.deleteByIdentifier(manager.database, id);
                        ApiManager.getInstance().onListRemoved(playlist);
                    }
                }
            }

            for (int i = 0; i < playlists.size(); i++) {
                PlaylistItem playlist = playlists.get(i);
                manager.saveLocalPlaylist(playlist);
            }
            return this;
        }
    }
}
