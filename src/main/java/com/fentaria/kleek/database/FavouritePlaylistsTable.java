/*
 * Keeps rows of "FavouritePlaylists", each linking an identifier to a row of "Playlists" and
 * stamped with type "Playlists". Insert and update share values built by putValues via
 * toContentValues. Update and delete locate rows by identifier. Reading joins both tables on
 * identifier, either run here by queryByIdentifier or given back as SQL text by buildJoinQuery.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FavouritePlaylistsTable extends TableBase {

    public static final String[] columns = new String[] { "_id", "identifier", "type" };

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("FavouritePlaylists", null, null);
    }

    /* -------------------- Queries -------------------- */

    public static Cursor queryByIdentifier(SQLiteDatabase database, long identifier) {
        // Matching is on the Playlists table's identifier. SELECT * brings back both tables' _id
        // and identifier, giving duplicate column names.
        return database.rawQuery(String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s " + "WHERE b.%s=?", "FavouritePlaylists",
                "Playlists", "identifier", "identifier", "identifier"), new String[] { String.valueOf(identifier) });
    }

    /**
     * orderByField becomes literal SQL after ORDER BY, so it must name a valid column or
     * expression. Null skips ordering.
     */
    public static String buildJoinQuery(String orderByField) {
        if (orderByField != null)
            return String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s ORDER BY %s", "FavouritePlaylists", "Playlists",
                    "identifier", "identifier", orderByField);
        else
            return String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s", "FavouritePlaylists", "Playlists",
                    "identifier", "identifier");
    }

    /* -------------------- FieldsAdapters:Favourites -------------------- */

    public static void putValues(ContentValues values, long identifier) {
        values.put("identifier", identifier);
        values.put("type", "Playlists");
    }

    public static long insertFavourite(SQLiteDatabase database, long identifier) {
        return database.insert("FavouritePlaylists", "_id", FavouritePlaylistsTable.toContentValues(identifier));
    }

    public static ContentValues toContentValues(long identifier) {
        ContentValues values = new ContentValues();
        FavouritePlaylistsTable.putValues(values, identifier);
        return values;
    }

    /**
     * Because identifier is rewritten with the value it was matched on, only type can be changed
     * here. Returns the number of rows affected, 0 when none match.
     */
    public static int updateFavourite(SQLiteDatabase database, long identifier) {
        String where = "identifier == ?";
        String[] whereArgs = new String[] { String.valueOf(identifier) };
        return database.update("FavouritePlaylists", FavouritePlaylistsTable.toContentValues(identifier), where, whereArgs);
    }

    public static int deleteByIdentifier(SQLiteDatabase database, long identifier) {
        String where = "identifier == ?";
        String[] whereArgs = new String[] { String.valueOf(identifier) };
        return database.delete("FavouritePlaylists", where, whereArgs);
    }

}
