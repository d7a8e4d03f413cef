/*
 * Resets which albums, charts, diary entries and playlists are marked for the home screen, on an
 * AsyncTask worker thread. doInBackground holds manager.lock and runs one sync method per content
 * type. Each one clears the home-screen flag on every row currently flagged in its table, then
 * passes each item of its new list to the manager to be saved. The task returns itself as its
 * result, so the completion step receives this instance with its four lists.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.PlaylistItem;

import java.util.ArrayList;

class AddHomeScreenTask extends AsyncTask<Void, Void, AddHomeScreenTask>
{
    /**
     * Shared manager whose lock and database every sync step uses; the four lists below are kept
     * as the references given, not copied.
     */
    final DatabaseManager manager;
    private ArrayList<AlbumItem> albums;
    private ArrayList<ChartItem> charts;
    private ArrayList<DiaryItem> entries;
    private ArrayList<PlaylistItem> playlists;

    public AddHomeScreenTask(DatabaseManager manager,ArrayList<AlbumItem> albums,ArrayList<ChartItem> charts,ArrayList<DiaryItem> entries,ArrayList<PlaylistItem> playlists)
    {
        this.manager   = manager;
        this.albums    = albums;
        this.charts    = charts;
        this.entries   = entries;
        this.playlists = playlists;
    }

    @Override
    protected AddHomeScreenTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddHomeScreenTask");

        // Holding the lock across all four syncs makes the whole reset one step for any other code
        // that synchronizes on the same lock.
        synchronized (manager.lock)
        {
            syncAlbums();
            syncCharts();
            syncEntries();
            syncPlaylists();
            return this;
        }
    }

    /**
     * Clearing before saving means an album missing from the new list ends up unflagged, while an
     * album in the list is written again with the flag its item carries.
     */
    protected void syncAlbums()
    {
        // release all previous states
        Cursor query = AlbumTable.queryOnHomeScreen(manager.database,"identifier");
        AlbumItem album;
        // On an empty result moveToFirst returns false, so nothing is cleared, but the cursor is
        // still closed below.
        if(query.moveToFirst())
        {
            do{
                album = AlbumTable.fromCursor(query);
                if(album != null) {
                    album.setOnHomeScreen(false);
                    AlbumTable.update(manager.database, album);
                }
            }while(query.moveToNext());
        }
        query.close();

        // add albums
        for(int i = 0;i < albums.size();i++)
        {
            album = albums.get(i);
            manager.saveAlbumAsync(album);
        }
    }

    protected void syncCharts()
    {
        // release all previous states
        Cursor query = ChartTable.queryOnHomeScreen(manager.database,"identifier");
        ChartItem chart;
        if(query.moveToFirst())
        {
            do{
                chart = ChartTable.fromCursor(query);
                if(chart != null) {
                    chart.setOnHomeScreen(false);
                    ChartTable.updateRow(manager.database, chart);
                }
            }while(query.moveToNext());
        }
        query.close();

        // add charts
        for(int i = 0;i < charts.size();i++)
        {
            chart = charts.get(i);
            manager.saveChartAsync(chart);
        }
    }

    /**
     * Same clear-then-save sequence as syncAlbums, applied to the diary table.
     */
    protected void syncEntries()
    {
        // release all previous states
        Cursor query = DiaryTable.queryOnHomeScreen(manager.database,"identifier");
        DiaryItem entry;
        if(query.moveToFirst())
        {
            do{
                entry = DiaryTable.fromCursor(query);
                if(entry != null) {
                    entry.setOnHomeScreen(false);
                    DiaryTable.updateRow(manager.database, entry);
                }
            }while(query.moveToNext());
        }
        query.close();

        // add entries
        for(int i = 0;i < entries.size();i++)
        {
            entry = entries.get(i);
            manager.saveDiaryAsync(entry);
        }
    }

    protected void syncPlaylists()
    {
        // release all previous states
        Cursor query = PlaylistsTable.queryOnHomeScreen(manager.database,"identifier");
        PlaylistItem playlist;
        if(query.moveToFirst())
        {
            do{
                playlist = PlaylistsTable.fromCursor(query);
                if(playlist != null) {
                    playlist.setOnHomeScreen(false);
                    PlaylistsTable.update(manager.database, playlist);
                }
            }while(query.moveToNext());
        }
        query.close();

        // add playlists
        for(int i = 0;i < playlists.size();i++)
        {
            playlist = playlists.get(i);
            manager.saveLocalPlaylist(playlist);
        }
    }
}
