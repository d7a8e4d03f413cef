/*
 * Runs the home screen task and, after its inherited post-execute step, reports the sync to every
 * listener of the owning DatabaseManager through onHomeScreenSynced, in list order.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyHomeScreenTask extends AddHomeScreenTask {
    private final DatabaseManager owner;

    private final ArrayList albums;

    private final ArrayList charts;
    private final ArrayList entries;
    private final ArrayList playlists;

    NotifyHomeScreenTask(DatabaseManager owner, ArrayList albums, ArrayList charts, ArrayList entries, ArrayList playlists, ArrayList dbAlbums, ArrayList dbCharts, ArrayList dbEntries, ArrayList dbPlaylists) {
        // The first four lists feed the superclass.
        super(owner, albums, charts, entries, playlists);

        this.owner = owner;

        // These fields hold the dbAlbums, dbCharts, dbEntries and dbPlaylists arguments, not the
        // lists passed to super, and only these reach the listeners.
        this.albums = dbAlbums;
        this.charts = dbCharts;
        this.entries = dbEntries;
        this.playlists = dbPlaylists;
    }

    protected void notifyListeners(AddHomeScreenTask result) {
        super.onPostExecute(result);

        for (int index = 0; index < owner.listeners.size(); index++)
            owner.listeners.get(index).onHomeScreenSynced(owner, albums, charts, entries, playlists);
    }

    @Override
    protected void onPostExecute(AddHomeScreenTask object) {
        notifyListeners(object);
    }
}
