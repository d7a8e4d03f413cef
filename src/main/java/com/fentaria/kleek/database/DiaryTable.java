/*
 * Maps DiaryItem objects to and from rows of the Diaries table, finding rows by their identifier
 * column rather than the row _id. toContentValues feeds insertRow and updateRow. fromCursor
 * rebuilds an item from whatever cursor a query here, or a join over Diaries, returns.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.fentaria.kleek.model.DiaryItem;

/**
 * Static helpers for the "Diaries" table; every method takes the open database from the caller and
 * never closes it.
 */
public class DiaryTable extends BaseDao {

    /**
     * This is the projection for the builder queries. genreid and genrename are selected, but
     * toContentValues never writes them and fromCursor never reads them.
     */
    public static final String[] COLUMNS = {BaseColumns._ID, "identifier",
            "name", "genreid", "genrename", "preview", "sharingurl",
            "onhomescreen"};

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("Diaries", null, null);
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public static long insertRow(SQLiteDatabase database, DiaryItem item) {
        return database.insert("Diaries", BaseColumns._ID,
                toContentValues(item));
    }

    /**
     * Matches on identifier, so every row with the item's id is rewritten. A result of 0 means no
     * diary with that id is stored yet.
     */
    public static int updateRow(SQLiteDatabase database, DiaryItem item) {
        return database.update("Diaries", toContentValues(item),
                "identifier == ?", new String[]{String.valueOf(item.getId())});
    }

    public static int deleteByIdentifier(SQLiteDatabase database,
                                         long identifier) {
        return database.delete("Diaries", "identifier == ?",
                new String[]{String.valueOf(identifier)});
    }

    public static Cursor queryByIdentifier(SQLiteDatabase database,
                                           long identifier) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Diaries");
        return builder.query(database, COLUMNS, "identifier == ?",
                new String[]{String.valueOf(identifier)}, null, null, null);
    }

    /**
     * order goes straight into ORDER BY, for example "name ASC"; null leaves the rows in SQLite's
     * own order.
     */
    public static Cursor queryOrdered(SQLiteDatabase database, String order) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Diaries");
        return builder
                .query(database, COLUMNS, null, null, null, null, order);
    }

    public static Cursor queryOnHomeScreen(SQLiteDatabase database,
                                           String order) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Diaries");
        // onhomescreen is written from a Boolean, which ContentValues stores as 1 or 0, so > 0
        // keeps only the diaries flagged true.
        return builder.query(database, COLUMNS, "onhomescreen > 0", null,
                null, null, order);
    }

    public static ContentValues toContentValues(DiaryItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("identifier", item.getId());
        contentValues.put("name", item.getName());
        contentValues.put("preview", item.getPreview());
        contentValues.put("sharingurl", item.getSharingUrl());
        contentValues.put("onhomescreen", item.isOnHomeScreen());
        return contentValues;
    }

    /**
     * Reads by column name, so it also takes the SELECT * joins of the favourite and vault
     * tables; the cursor must already sit on a row.
     */
    public static DiaryItem fromCursor(Cursor cursor) {
        DiaryItem item = new DiaryItem();
        // On any failure, such as a missing column, the error is logged and the item is returned
        // with the fields read so far. For example, if preview is absent, id and name are set and
        // the rest keep their defaults.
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
            Log.e("DatabaseDiary", e.toString());
        }
        return item;
    }
}
