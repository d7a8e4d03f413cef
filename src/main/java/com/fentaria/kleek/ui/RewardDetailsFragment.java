/*
 * Shows one reward's details: prepareData requests them from ApiManager, and refreshContent loads
 * the reward with its tracks and a fresh track cursor from the local store, then redraws the
 * adapter. Compared with the playlist details screen, only the store calls, the action bar colour
 * and the content class differ; the header drawable is the playlists one.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.RewardItem;

public class RewardDetailsFragment extends TracklistInfoFragment
{

    @Override
    public String getName()
    {
        return "Reward Details";
    }

    @Override
    protected void refreshContent()
    {
        this.tracklist = ApiManager.getInstance().getStore().getRewardWithTracks(tracklistId);
        Cursor tracksCursor = ApiManager.getInstance().getStore().getRewardTracksCursor(tracklistId);
        adapter.changeCursor(tracksCursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getActionBarColorResId()
    {
        return R.color.actionbar_rewards;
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
        ApiManager.getInstance().requestRewardDetails(tracklistId);
    }

    @Override
    protected Class<?> getContentClass()
    {
        return RewardItem.class;
    }
}
