package com.fentaria.kleek.database;

import java.util.ArrayList;

/**
 * Runs the home screen add task, then hands every listener of owner the db lists, not the lists
 * passed to the superclass.
 */
class NotifyHomeScreenTask extends AddHomeScreenTask {
    private final DatabaseManager owner;

    private final ArrayList tracks;

    private final ArrayList playlists2;
    private final ArrayList charts2;
    private final ArrayList albums2;

    NotifyHomeScreenTask(DatabaseManager owner, ArrayList localCharts, ArrayList playlists, ArrayList tracks, ArrayList albums, ArrayList dbTracks, ArrayList dbPlaylists, ArrayList dbCharts, ArrayList dbAlbums) {
        super(owner, localCharts, playlists, tracks, albums);

        this.owner = owner;

        this.tracks = dbTracks;
        this.playlists2 = dbPlaylists;
        this.charts2 = dbCharts;
        this.albums2 = dbAlbums;
    }

    protected void notifyListeners(AddHomeScreenTask result) {
        // Superclass post-processing finishes before any listener is called.
        super.onPostExecute(result);

        // The size is re-read on each pass, so a listener added during a callback is also reached.
        for (int index = 0; index < owner.listeners.size(); index++)
            owner.listeners.get(index).onHomeScreenSynced(owner, tracks, playlists2, charts2, albums2);
    }

    @Override
    protected void onPostExecute(AddHomeScreenTask object) {
        notifyListeners(object);
    }
}
