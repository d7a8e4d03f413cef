package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static helpers for the "VaultHeroPlaylists" table, which marks hero playlists kept in the vault by identifier,
 * joined to "HeroPlaylists" on the identifier column; every row's type is "HeroPlaylists".
 */
public class VaultHeroPlaylistTable extends TableBase {

    /**
     * The null where clause removes every vault hero playlist row but leaves the HeroPlaylists
     * rows in place.
     */
    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("VaultHeroPlaylists", null, null);
    }

    /**
     * This query selects every column of both tables, unlike buildQuery. The identifier is bound
     * as an argument. Only vault rows with a matching HeroPlaylists row are returned.
     */
    public static Cursor queryByIdentifier(SQLiteDatabase database, long identifier) {
        return database.rawQuery(String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s " + "WHERE b.%s=?", "VaultHeroPlaylists",
                "HeroPlaylists", "identifier", "identifier", "identifier"), new String[] { String.valueOf(identifier) });
    }

    /**
     * Lists the eight columns HeroPlaylists shares with the other content tables (not homebanner),
     * so this query has as many columns as the other branches of the vault UNION. orderByField is
     * pasted into the SQL text unescaped; null means no ordering.
     */
    public static String buildQuery(String orderByField) {
        // Adding, removing or reordering a b column changes the shape of this branch so it no
        // longer lines up with the other UNION branches.
        String query = String.format("SELECT a.*,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s,b.%s FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s", "_id",
                "identifier", "name", "genreid", "genrename", "preview", "sharingurl",
                "onhomescreen", "VaultHeroPlaylists", "HeroPlaylists", "identifier", "identifier");
        if (orderByField != null)
            query += " ORDER BY " + orderByField;
        return query;
    }

    /**
     * Only identifier and type are written, and type is the same for every row of this table.
     */
    public static ContentValues toContentValues(long identifier) {
        ContentValues values = new ContentValues();
        values.put("identifier", identifier);
        values.put("type", "HeroPlaylists");
        return values;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. The values are never empty, so "_id" is
     * never used as the null column.
     */
    public static long insertRow(SQLiteDatabase database, long identifier) {
        return database.insert("VaultHeroPlaylists", "_id", toContentValues(identifier));
    }

    public static int updateRow(SQLiteDatabase database, long identifier) {
        // Rewrites the same identifier and type, so only the row count tells anything.
        return database.update("VaultHeroPlaylists", toContentValues(identifier), "identifier == ?", new String[] { String.valueOf(identifier) });
    }

    /**
     * Removes every row carrying this identifier, duplicates included, and returns how many were
     * removed.
     */
    public static int deleteByIdentifier(SQLiteDatabase database, long identifier) {
        return database.delete("VaultHeroPlaylists", "identifier == ?", new String[] { String.valueOf(identifier) });
    }
}
