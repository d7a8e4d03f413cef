/*
 * Lets a TracklistsAdapter read cursor rows into playlists and handle row and play taps.
 */
package com.fentaria.kleek.adapters;

import android.database.Cursor;

import com.fentaria.kleek.model.Playlist;

public interface TracklistsListener {

    Playlist readItem(Cursor cursor);

    void onItemClick(Playlist playlist);

    void onPlay(Playlist playlist);
}
