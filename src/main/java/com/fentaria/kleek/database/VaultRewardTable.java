package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static helpers for the "VaultRewards" table, which marks rewards kept in the vault by identifier,
 * joined to "Rewards" on the identifier column; every row's type is "Rewards".
 */
public class VaultRewardTable extends TableBase {

    /**
     * The null where clause removes every vault reward row but leaves the Rewards rows in place.
     */
    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("VaultRewards", null, null);
    }

    /**
     * The identifier is bound as an argument, not pasted in. Only vault rows with a matching
     * Rewards row are returned, and both tables' columns appear.
     */
    public static Cursor queryByIdentifier(SQLiteDatabase database, long identifier) {
        return database.rawQuery(String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s " + "WHERE b.%s=?", "VaultRewards",
                "Rewards", "identifier", "identifier", "identifier"), new String[] { String.valueOf(identifier) });
    }

    /**
     * orderByField is pasted into the SQL text unescaped; null means no ordering.
     */
    public static String buildQuery(String orderByField) {
        String query = String.format("SELECT * FROM %s a INNER JOIN %s b " + "ON a.%s=b.%s", "VaultRewards", "Rewards",
                "identifier", "identifier");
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
        values.put("type", "Rewards");
        return values;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. The values are never empty, so "_id" is
     * never used as the null column.
     */
    public static long insertRow(SQLiteDatabase database, long identifier) {
        return database.insert("VaultRewards", "_id", toContentValues(identifier));
    }

    public static int updateRow(SQLiteDatabase database, long identifier) {
        // Rewrites the same identifier and type, so only the row count tells anything.
        return database.update("VaultRewards", toContentValues(identifier), "identifier == ?", new String[] { String.valueOf(identifier) });
    }

    /**
     * Removes every row carrying this identifier, duplicates included, and returns how many were
     * removed.
     */
    public static int deleteByIdentifier(SQLiteDatabase database, long identifier) {
        return database.delete("VaultRewards", "identifier == ?", new String[] { String.valueOf(identifier) });
    }
}
