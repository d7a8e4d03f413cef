/*
 * Keeps rows of "FavouriteAlbums", each pointing by identifier at a row of "Albums" and tagged
 * with the fixed type "Albums". Insert and update both build their values with putValues via
 * toContentValues. Update and delete locate rows by identifier. Reads join the two tables on
 * identifier, either run here by queryByIdentifier or returned as SQL text by buildJoinQuery for
 * the caller to execute.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FavouriteAlbumsTable extends TableBase {

    public static final String[] columns = new String[] { "_id", "identifier", "type" };

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("FavouriteAlbums", null, null);
    }

    /* -------------------- Queries -------------------- */

    public static Cursor queryByIdentifier(SQLiteDatabase database, long identifier) {
        // SELECT * over the join yields both tables' columns, so _id and identifier each appear
        // twice in the row, once per table.
        return database.rawQuery(String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s " + "WHERE b.%s=?", "FavouriteAlbums",
                "Albums", "identifier", "identifier", "identifier"), new String[] { String.valueOf(identifier) });
    }

    /**
     * orderByField is pasted into the SQL as is, not bound, so it must be a valid ORDER BY term.
     * Passing null leaves the row order to SQLite.
     */
    public static String buildJoinQuery(String orderByField) {
        if (orderByField != null)
            return String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s ORDER BY %s", "FavouriteAlbums", "Albums",
                    "identifier", "identifier", orderByField);
        else
            return String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s", "FavouriteAlbums", "Albums", "identifier",
                    "identifier");
    }

    /* -------------------- FieldsAdapters:Favourites -------------------- */

    public static void putValues(ContentValues values, long identifier) {
        values.put("identifier", identifier);
        values.put("type", "Albums");
    }

    public static long insertFavourite(SQLiteDatabase database, long identifier) {
        return database.insert("FavouriteAlbums", "_id", FavouriteAlbumsTable.toContentValues(identifier));
    }

    public static ContentValues toContentValues(long identifier) {
        ContentValues values = new ContentValues();
        FavouriteAlbumsTable.putValues(values, identifier);
        return values;
    }

    /**
     * Writes back the same identifier and the fixed type, so in effect only type is reset. Returns
     * the number of rows changed, which is 0 when no favourite has that identifier.
     */
    public static int updateFavourite(SQLiteDatabase database, long identifier) {
        String where = "identifier == ?";
        String[] whereArgs = new String[] { String.valueOf(identifier) };
        return database.update("FavouriteAlbums", FavouriteAlbumsTable.toContentValues(identifier), where, whereArgs);
    }

    public static int deleteByIdentifier(SQLiteDatabase database, long identifier) {
        String where = "identifier == ?";
        String[] whereArgs = new String[] { String.valueOf(identifier) };
        return database.delete("FavouriteAlbums", where, whereArgs);
    }

}
