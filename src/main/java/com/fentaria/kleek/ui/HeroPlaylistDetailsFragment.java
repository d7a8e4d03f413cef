/*
 * Shows one hero playlist and its tracks through the base tracklist info screen, using hero
 * playlist queries and the playlists colour and header.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.services2.ApiManager;

public class HeroPlaylistDetailsFragment extends TracklistInfoFragment {

    @Override
    public String getName() {
        return "Hero Playlist Details";
    }

    @Override
    protected void refreshContent() {
        // Reads the playlist and a new tracks cursor for tracklistId from the local store, swaps
        // the cursor into the adapter and asks the list to redraw.
        tracklist = ApiManager.getInstance().getStore().getHeroPlaylistWithTracks(tracklistId);
        Cursor cursor = ApiManager.getInstance().getStore().getHeroPlaylistTracksCursor(tracklistId);
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getActionBarColorResId() {
        return R.color.actionbar_playlists;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.playlists_header;
    }

    @Override
    protected void prepareData() {
        // Requests this hero playlist's details.
        ApiManager.getInstance().requestHeroPlaylistDetails(tracklistId);
    }

    @Override
    protected Class<?> getContentClass() {
        return HeroPlaylistItem.class;
    }
}
