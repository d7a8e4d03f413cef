/*
 * Static helpers that map PlaylistItem objects to and from rows of the Playlists table.
 * fillContentValues and readCursor use the same column names, with the home-screen flag stored as
 * a boolean and read back as an integer greater than zero. Single-row writes and lookups match
 * identifier exactly, and queryOnHomeScreen returns only flagged rows.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.fentaria.kleek.model.PlaylistItem;

public class PlaylistsTable extends BaseDao
{
    public static long insert(SQLiteDatabase db,PlaylistItem playlist)
    {
        // Returns the new row id, or -1 if the insert fails.
        return db.insert("Playlists","_id",toContentValues(playlist));
    }

    /**
     * Rewrites all mapped columns, including the flag, of the row with this playlist's id and
     * returns how many rows changed.
     */
    public static int update(SQLiteDatabase db,PlaylistItem playlist)
    {
        ContentValues values = toContentValues(playlist);
        String selection = "identifier == ?";
        String[] selectionArgs = { String.valueOf(playlist.getId()) };
        return db.update("Playlists",values,selection,selectionArgs);
    }

    public static int deleteAll(SQLiteDatabase db)
    {
        return db.delete("Playlists",null,null);
    }

    /**
     * Used by AddPlaylistsTask to drop playlists missing from an incoming list; returns how many
     * rows were removed.
     */
    public static int deleteByIdentifier(SQLiteDatabase db,long id)
    {
        String selection = "identifier == ?";
        String[] selectionArgs = { String.valueOf(id) };
        return db.delete("Playlists",selection,selectionArgs);
    }

    public static ContentValues toContentValues(PlaylistItem playlist)
    {
        ContentValues value = new ContentValues();
        fillContentValues(value,playlist);
        return value;
    }

    /**
     * Returns a new item, not null, even when reading the row fails.
     */
    public static PlaylistItem fromCursor(Cursor cursor)
    {
        PlaylistItem item = new PlaylistItem();
        readCursor(cursor,item);
        return item;
    }

    public static void fillContentValues(ContentValues value,PlaylistItem playlist)
    {
        value.put("identifier"   ,playlist.getId());
        value.put("name"         ,playlist.getName());
        value.put("genreid"      ,playlist.getGenreId());
        value.put("genrename"    ,playlist.getGenreName());
        value.put("preview"      ,playlist.getPreview());
        value.put("sharingurl"   ,playlist.getSharingUrl());
        // ContentValues stores the boolean, which SQLite keeps as 1 or 0; readCursor and
        // queryOnHomeScreen both test for a value above zero.
        value.put("onhomescreen" ,playlist.isOnHomeScreen());
    }

    public static void readCursor(Cursor cursor,PlaylistItem playlist)
    {
        // If a column is missing, getColumnIndexOrThrow throws, the error is logged and the later
        // fields are left as they were; a missing onhomescreen column leaves the flag unchanged.
        try
        {
            playlist.setId(cursor.getLong(cursor.getColumnIndexOrThrow("identifier")));
            playlist.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            playlist.setGenreId(cursor.getLong(cursor.getColumnIndexOrThrow("genreid")));
            playlist.setGenreName(cursor.getString(cursor.getColumnIndexOrThrow("genrename")));
            playlist.setPreview(cursor.getString(cursor.getColumnIndexOrThrow("preview")));
            playlist.setSharingUrl(cursor.getString(cursor.getColumnIndexOrThrow("sharingurl")));
            playlist.setOnHomeScreen(cursor.getInt(cursor.getColumnIndexOrThrow("onhomescreen")) > 0);
        }
        catch (Exception e)
        {
            Log.e("DatabasePlaylist", e.toString());
        }
    }

    /**
     * sortOrder becomes the ORDER BY clause, or no ordering when null.
     */
    public static Cursor queryAllSorted(SQLiteDatabase db,String sortOrder)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Playlists");
        return builder.query(db,projection,null,null,null,null,sortOrder);
    }

    public static Cursor queryByIdentifier(SQLiteDatabase db,long id)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Playlists");
        String[] selectionArgs = { String.valueOf(id) };
        String selection = "identifier == ?";
        return builder.query(db,projection,selection,selectionArgs,null,null,null);
    }

    /**
     * Selects rows with onhomescreen above zero; AddHomeScreenTask clears the flag on each row
     * this returns.
     */
    public static Cursor queryOnHomeScreen(SQLiteDatabase db,String sortOrder)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Playlists");
        String selection = "onhomescreen > 0";
        return builder.query(db,projection,selection,null,null,null,sortOrder);
    }

    public static final String[] projection =
    {
            "_id",
            "identifier",
            "name",
            "genreid",
            "genrename",
            "preview",
            "sharingurl",
            "onhomescreen"
    };
}
