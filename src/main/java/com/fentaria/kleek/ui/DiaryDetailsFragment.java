/*
 * Shows one diary and its tracks by filling the base tracklist info screen's hooks with diary
 * queries and diary colours.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.services2.ApiManager;

public class DiaryDetailsFragment extends TracklistInfoFragment {

    @Override
    public String getName() {
        return "Diary Details";
    }

    @Override
    protected void refreshContent() {
        // Reloads both the diary and a new tracks cursor for tracklistId from the local store,
        // then swaps the cursor into the adapter so the list redraws with current rows.
        tracklist = ApiManager.getInstance().getStore().getDiaryWithTracks(tracklistId);
        Cursor cursor = ApiManager.getInstance().getStore().getDiaryTracksCursor(tracklistId);
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getActionBarColorResId() {
        return R.color.actionbar_diaries;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.diary_info_header;
    }

    @Override
    protected void prepareData() {
        // Requests the diary's details; results are later loaded by refreshContent.
        ApiManager.getInstance().requestDiaryDetails(tracklistId);
    }

    @Override
    protected Class<?> getContentClass() {
        return DiaryItem.class;
    }

}
