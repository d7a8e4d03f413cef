/*
 * Shows one playlist's details: prepareData asks ApiManager to fetch them, and refreshContent
 * reloads the playlist and its tracks from the local store, swaps the adapter to a fresh track
 * cursor and redraws. The remaining overrides supply the playlist action bar colour, header
 * drawable and content class.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.PlaylistItem;

public class PlaylistDetailsFragment extends TracklistInfoFragment
{

    @Override
    public String getName()
    {
        return "Playlist Details";
    }

    @Override
    protected void refreshContent()
    {
        // Both reads use the same tracklistId, so the header data and the track rows come from the
        // same playlist.
        this.tracklist = ApiManager.getInstance().getStore().getLocalPlaylistWithTracks(tracklistId);
        Cursor tracksCursor = ApiManager.getInstance().getStore().getLocalPlaylistTracksCursor(tracklistId);
        adapter.changeCursor(tracksCursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getActionBarColorResId()
    {
        return R.color.actionbar_playlists;
    }

    @Override
    protected int getBackgroundResId()
    {
        return R.drawable.playlists_header;
    }

    @Override
    protected void prepareData()
    {
        // Requests the details of the current tracklist id.
        ApiManager.getInstance().requestPlaylistDetails(tracklistId);
    }

    @Override
    protected Class<?> getContentClass()
    {
        return PlaylistItem.class;
    }
}
