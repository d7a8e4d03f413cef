/*
 * Fills the tracklists screen with playlists: queryCursor reads them from the local store in the
 * requested order, readPlaylist turns each row into a Playlist, and setupView asks ApiManager to
 * fetch fresh ones. The remaining overrides supply the playlist-specific title, subtitle, menu,
 * row icon, header, action bar colour and item class.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.database.PlaylistsTable;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;

public class PlaylistsFragment extends TracklistsFragment
{

	@Override
	protected Cursor queryCursor(String orderBy)
	{
		return ApiManager.getInstance().getStore().getPlaylistsCursor(orderBy);
	}

	@Override
	public String getName()
	{
		return "Playlists";
	}

	@Override
	protected void setupView()
	{
		// Requests playlists from the ApiManager when the view is set up.
		ApiManager.getInstance().requestPlaylists();
	}
	
	@Override
	protected int getBackgroundRes()
	{
		return R.drawable.playlists_header;
	}

	@Override
	protected int getTitleRes()
	{
		return R.string.playlists_title;
	}

	@Override
	protected int getSubtitleRes()
	{
		return R.string.playlists_sub_title;
	}

	@Override
	protected int getMenuRes()
	{
		return R.menu.playlists;
	}

	@Override
	protected Class<?> getItemClass()
	{
		return PlaylistItem.class;
	}

	@Override
	protected int getRowIconRes()
	{
		return R.drawable.playlist_icon;
	}

	/**
	 * Row decoding is delegated to PlaylistsTable, which has to match the columns of the cursor
	 * that queryCursor returns.
	 */
	@Override
	protected Playlist readPlaylist(Cursor cursor)
	{
		return PlaylistsTable.fromCursor(cursor);
	}
	
	@Override
	protected int getActionBarColorRes()
	{
		return R.color.actionbar_playlists;
	}
}
