/*
 * Static helpers for the AlbumTracks join table, where each row links an album id to a track id
 * and records the track's position in the album. Updates and lookups match rows on the AlbumId and
 * TrackId pair.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.TrackItem;

public class AlbumTracksTable extends TableBase
{
    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public static long insert(SQLiteDatabase db,AlbumItem album,TrackItem track,int index)
    {
        return db.insert("AlbumTracks","_id",toContentValues(album,track,index));
    }

    /**
     * Rewrites the row for this album and track pair, including its TrackIndex, and returns how
     * many rows matched.
     */
    public static int update(SQLiteDatabase db,AlbumItem album,TrackItem track,int index)
    {
        ContentValues values = toContentValues(album,track,index);
        String selection = "AlbumId == ? AND TrackId == ?";
        String[] selectionArgs = { String.valueOf(album.getId()),String.valueOf(track.getId()) };
        return db.update("AlbumTracks",values,selection,selectionArgs);
    }

    /**
     * Removes only the link row for this album and track id; the track itself stays in Tracks.
     */
    public static int deleteTrack(SQLiteDatabase db,AlbumItem album,long track)
    {
        String selection = "AlbumId == ? AND TrackId == ?";
        String[] selectionArgs = { String.valueOf(album.getId()),String.valueOf(track) };
        return db.delete("AlbumTracks",selection,selectionArgs);
    }

    /**
     * Removes every track link of the given album id in one statement.
     */
    public static int deleteByAlbum(SQLiteDatabase db,long album)
    {
        String[] selectionArgs = { String.valueOf(album) };
        return db.delete("AlbumTracks","AlbumId == ?",selectionArgs);
    }

    public static int deleteAll(SQLiteDatabase db)
    {
        return db.delete("AlbumTracks",null,null);
    }

    public static ContentValues toContentValues(AlbumItem album,TrackItem track,int index)
    {
        ContentValues value = new ContentValues();
        fillContentValues(value,album,track,index);
        return value;
    }

    public static void fillContentValues(ContentValues value,AlbumItem album,TrackItem track,int index)
    {
        value.put("AlbumId",album.getId());
        value.put("TrackId",track.getId());
        value.put("TrackIndex",index);
    }

    public static Cursor queryByAlbum(SQLiteDatabase db,long album)
    {
        // Joins Tracks to AlbumTracks on identifier = TrackId for one album, ordered by
        // TrackIndex. Links at indexes 2, 0, 1 come back as 0, 1, 2, and a link with no matching
        // Tracks row is dropped by the inner join.
        String sql = String.format("SELECT * FROM %s a INNER JOIN %s b ON a.%s=b.%s WHERE b.%s=? ORDER BY %s",
                "Tracks",
                "AlbumTracks",
                "identifier",
                "TrackId",
                "AlbumId",
                "TrackIndex");

        String[] selectionArgs = {String.valueOf(album)};

        return db.rawQuery(sql,selectionArgs);
    }

    public static Cursor queryByAlbumAndTrack(SQLiteDatabase db,long album,long track)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("AlbumTracks");
        String[] selectionArgs = { String.valueOf(album),String.valueOf(track) };
        String selection = "AlbumId == ? AND TrackId == ?";
        return builder.query(db,projection,selection,selectionArgs,null,null,null);
    }

    public static final String[] projection = {
            "_id",
            "AlbumId",
            "TrackId",
            "TrackIndex"
    };
}
