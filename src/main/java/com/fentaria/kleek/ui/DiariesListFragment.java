/*
 * Sets up the shared tracklist list screen for diaries by overriding its hooks. Rows come from the
 * store's diaries cursor, filtered by the given text, and DiaryTable.fromCursor reads them into
 * playlists. The header, colour, icon, menu and item class use diary resources.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.database.DiaryTable;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.services2.ApiManager;

public class DiariesListFragment extends TracklistsFragment {

    @Override
    protected Cursor queryCursor(String filter) {
        return ApiManager.getInstance().getStore().getDiariesCursor(filter);
    }

    @Override
    public String getName() {
        return "Diaries List";
    }

    @Override
    protected int getActionBarColorRes() {
        return R.color.actionbar_diaries;
    }

    @Override
    protected Playlist readPlaylist(Cursor cursor) {
        return DiaryTable.fromCursor(cursor);
    }

    @Override
    protected void setupView() {
        // Only asks ApiManager to fetch diaries and returns nothing; the list itself comes from
        // queryCursor over the local store.
        ApiManager.getInstance().requestDiaries();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.diaries_header;
    }

    @Override
    protected int getTitleRes() {
        return R.string.diaries_title;
    }

    @Override
    protected int getSubtitleRes() {
        return R.string.diaries_sub_title;
    }

    @Override
    protected int getRowIconRes() {
        return R.drawable.diary_icon;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.diaries;
    }

    @Override
    protected Class<?> getItemClass() {
        return DiaryItem.class;
    }

}
