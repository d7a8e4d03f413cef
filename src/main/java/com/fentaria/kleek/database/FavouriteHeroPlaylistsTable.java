/*
 * Manages the favourites link rows whose type is fixed to "HeroPlaylists". Insert and update build
 * their values from putValues via toContentValues, and update and delete match on identifier.
 * Unlike queryByIdentifier, which selects every column of both tables, buildJoinQuery lists eight
 * HeroPlaylists columns after a.*. In that result, each joined row holds all favourite columns
 * first and then those eight playlist fields.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static helpers for the "FavouriteHeroPlaylists" table joined to "HeroPlaylists" on identifier.
 */
public class FavouriteHeroPlaylistsTable extends TableBase {

    public static final String[] columns = new String[] { "_id", "identifier", "type" };

    /* -------------------- Queries -------------------- */

    public static Cursor queryByIdentifier(SQLiteDatabase database, long identifier) {
        // SELECT * returns every column of both tables, so _id and identifier each occur twice in
        // the returned row.
        return database.rawQuery(String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s " + "WHERE b.%s=?", "FavouriteHeroPlaylists",
                "HeroPlaylists", "identifier", "identifier", "identifier"), new String[] { String.valueOf(identifier) });
    }

    /**
     * Both branches select a.* plus _id, identifier, name, genreid, genrename, preview, sharingurl
     * and onhomescreen from HeroPlaylists. Because b._id and b.identifier are included, those
     * names still occur twice in the result. orderByField is inserted as raw SQL. When it is null,
     * ORDER BY is left out.
     */
    public static String buildJoinQuery(String orderByField) {
        if (orderByField != null)
            return String
                    .format("SELECT a.*,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s ORDER BY %s", "_id",
                            "identifier", "name", "genreid", "genrename", "preview", "sharingurl",
                            "onhomescreen", "FavouriteHeroPlaylists", "HeroPlaylists", "identifier", "identifier",
                            orderByField);
        else
            return String
                    .format("SELECT a.*,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s", "_id",
                            "identifier", "name", "genreid", "genrename", "preview", "sharingurl",
                            "onhomescreen", "FavouriteHeroPlaylists", "HeroPlaylists", "identifier", "identifier");
    }

    /* -------------------- FieldsAdapters:Favourites -------------------- */

    public static void putValues(ContentValues values, long identifier) {
        values.put("identifier", identifier);
        values.put("type", "HeroPlaylists");
    }

    public static long insertFavourite(SQLiteDatabase database, long identifier) {
        return database.insert("FavouriteHeroPlaylists", "_id", FavouriteHeroPlaylistsTable.toContentValues(identifier));
    }

    public static ContentValues toContentValues(long identifier) {
        ContentValues values = new ContentValues();
        FavouriteHeroPlaylistsTable.putValues(values, identifier);
        return values;
    }

    /**
     * The written values equal the matched identifier and the constant type, so only type can
     * change. Returns how many rows were updated, 0 if none.
     */
    public static int updateFavourite(SQLiteDatabase database, long identifier) {
        String where = "identifier == ?";
        String[] whereArgs = new String[] { String.valueOf(identifier) };
        return database.update("FavouriteHeroPlaylists", FavouriteHeroPlaylistsTable.toContentValues(identifier), where, whereArgs);
    }

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("FavouriteHeroPlaylists", null, null);
    }

    /**
     * Returns the number of removed rows, 0 when the identifier has no favourite.
     */
    public static int deleteByIdentifier(SQLiteDatabase database, long identifier) {
        String where = "identifier == ?";
        String[] whereArgs = new String[] { String.valueOf(identifier) };
        return database.delete("FavouriteHeroPlaylists", where, whereArgs);
    }

}
