/*
 * Supplies the album-specific parts of a TracklistsFragment: the store cursor of albums for a
 * title argument, the row class, the row parser, and the drawable, colour, menu and string
 * resources for the screen. setupView only asks ApiManager to request albums and leaves the cursor
 * alone.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.database.AlbumTable;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.services2.ApiManager;

/**
 * View of all albums
 */
public class AlbumsListFragment extends TracklistsFragment
{
    @Override
    protected Cursor queryCursor(String title)
    {
        // The title argument is passed unchanged to the store's getAlbumsCursor.
        return ApiManager.getInstance().getStore().getAlbumsCursor(title);
    }
    @Override
    protected Class<?> getItemClass()
    {
        return AlbumItem.class;
    }

    @Override
    protected int getBackgroundRes()
    {
        return R.drawable.playlists_header;
    }

    @Override
    protected int getActionBarColorRes()
    {
        return R.color.actionbar_albums;
    }

    @Override
    protected int getMenuRes()
    {
        return R.menu.albums;
    }

    @Override
    protected int getRowIconRes()
    {
        return R.drawable.album_icon;
    }

    @Override
    protected int getTitleRes()
    {
        return R.string.albums_title;
    }

    @Override
    protected int getSubtitleRes()
    {
        return R.string.albums_sub_title;
    }
    @Override
    public String getName()
    {
        return "Albums List";
    }
    @Override
    protected Playlist readPlaylist(Cursor c)
    {
        // Each cursor row becomes a Playlist through AlbumTable.fromCursor, so the inherited list
        // code treats albums as playlists.
        return AlbumTable.fromCursor(c);
    }

    @Override
    protected void setupView()
    {
        ApiManager.getInstance().requestAlbums();
    }

}
