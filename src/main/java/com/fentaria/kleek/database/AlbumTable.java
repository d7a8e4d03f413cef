/*
 * Static helpers that map AlbumItem objects to and from rows of the Albums table in an
 * SQLiteDatabase. Writes go through toContentValues, which uses fillValues, and reads turn a
 * cursor row back into an item through fromCursor and readCursor. Rows are addressed by the
 * album's identifier column, not by the _ID primary key, and every query returns the columns
 * listed in COLUMNS.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.fentaria.kleek.model.AlbumItem;

public class AlbumTable extends BaseDao {

    /**
     * Projection for every query here; readCursor looks columns up by name, so their order does
     * not matter.
     */
    public static final String[] COLUMNS = {BaseColumns._ID, "identifier",
            "name", "genreid", "genrename", "preview", "sharingurl",
            "onhomescreen"};

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("Albums", null, null);
    }

    /**
     * _ID is named as the null-column hack; the call returns the new row id, or -1 if the insert
     * fails.
     */
    public static long insert(SQLiteDatabase database, AlbumItem item) {
        return database.insert("Albums", BaseColumns._ID,
                toContentValues(item));
    }

    public static ContentValues toContentValues(AlbumItem item) {
        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, item);
        return contentValues;
    }

    public static Cursor queryByIdentifier(SQLiteDatabase database,
                                           long identifier) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Albums");
        return builder.query(database, COLUMNS, "identifier == ?",
                new String[]{String.valueOf(identifier)}, null, null, null);
    }

    public static Cursor queryAll(SQLiteDatabase database, String order) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Albums");
        return builder
                .query(database, COLUMNS, null, null, null, null, order);
    }

    public static AlbumItem fromCursor(Cursor cursor) {
        AlbumItem item = new AlbumItem();
        readCursor(cursor, item);
        return item;
    }

    /**
     * Writes five columns; SQLite stores the boolean flag as 1 or 0, which readCursor and
     * queryOnHomeScreen test with > 0.
     */
    public static void fillValues(ContentValues contentValues, AlbumItem item) {
        contentValues.put("identifier", item.getId());
        contentValues.put("name", item.getName());
        contentValues.put("preview", item.getPreview());
        contentValues.put("sharingurl", item.getSharingUrl());
        contentValues.put("onhomescreen", item.isOnHomeScreen());
    }

    /**
     * Any failure, such as a missing column, is logged and swallowed, so fields after the failing
     * one keep their prior values and fromCursor still returns the item.
     */
    public static void readCursor(Cursor cursor, AlbumItem item) {
        try {
            item.setId(cursor.getLong(cursor
                    .getColumnIndexOrThrow("identifier")));
            item.setName(cursor.getString(cursor
                    .getColumnIndexOrThrow("name")));
            item.setPreview(cursor.getString(cursor
                    .getColumnIndexOrThrow("preview")));
            item.setSharingUrl(cursor.getString(cursor
                    .getColumnIndexOrThrow("sharingurl")));
            item.setOnHomeScreen(cursor.getInt(cursor
                    .getColumnIndexOrThrow("onhomescreen")) > 0);
        } catch (Exception e) {
            Log.e("DatabaseAlbum", e.toString());
        }

    }

    /**
     * Returns the number of rows removed, which is 0 when no album has that identifier.
     */
    public static int deleteByIdentifier(SQLiteDatabase database,
                                         long identifier) {
        return database.delete("Albums", "identifier == ?",
                new String[]{String.valueOf(identifier)});
    }

    /**
     * Matches on item.getId() and returns the number of rows changed, so 0 means the album is not
     * stored yet.
     */
    public static int update(SQLiteDatabase database, AlbumItem item) {
        return database.update("Albums", toContentValues(item),
                "identifier == ?", new String[]{String.valueOf(item.getId())});
    }

    public static Cursor queryOnHomeScreen(SQLiteDatabase database,
                                           String order) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Albums");
        return builder.query(database, COLUMNS, "onhomescreen > 0", null,
                null, null, order);
    }


}
