package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import com.fentaria.kleek.model.LocalChartItem;

/**
 * Static helpers for the LocalCharts table. Rows are found by the identifier column, which holds
 * the item's getId().
 */
public class LocalChartDao extends BaseDao {
	
	public static final String[] COLUMNS = {
		"_id",
		"identifier",
		"name",
		"genreid",
		"genrename",
		"preview",
		"sharingurl",
		"onhomescreen"
	};
	
	/**
	 * Deletes all local charts.
	 *
	 * @param db
	 * @return the number of deleted records
	 */
	public static int deleteAll(SQLiteDatabase db) {
		// A null where-clause removes every local chart. The links in LocalChartTracks are not
		// touched.
		return db.delete("LocalCharts", null, null);
	}
	
	/**
	 * Inserts a local chart.
	 *
	 * @param db
	 * @param item
	 * @return the row id of the inserted record
	 */
	public static long insertLocalChart(SQLiteDatabase db, LocalChartItem item) {
        // Returns -1 when the insert fails, such as on a duplicate identifier.
        return db.insert("LocalCharts", "_id", toContentValues(item));
    }
	
	/**
     * Convenience method to get the local chart values.
     *
     * @param item
     * @return Content values.
     */
    public static ContentValues toContentValues(LocalChartItem item) {
        ContentValues values = new ContentValues();
        fillValues(values, item);
        return values;
    }
	
	/**
	 * Convenience method to query for a local chart
	 *
	 * @param db
	 * @param identifier
	 * @return cursor
	 */
	public static Cursor queryByIdentifier(SQLiteDatabase db, long identifier) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("LocalCharts");

		// Returns zero rows or one row, because identifier is UNIQUE. The caller closes the
		// cursor.
		return qb.query(db, 
						COLUMNS, 
						  "identifier == ?", 
						  new String[] {String.valueOf(identifier)}, 
						  null,
						  null,
						  null);
	}
	
	/**
	 * Convenience method to query for all local charts, ordered.
	 *
	 * @param db
	 * @param orderBy
	 * @return cursor
	 */
	public static Cursor queryAllOrdered(SQLiteDatabase db, String orderBy) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("LocalCharts");

		// orderBy is inserted as raw SQL. Null leaves the order to SQLite.
		return qb.query(db, 
						COLUMNS, 
						null, 
						null, 
						null,
						null,
						orderBy);
	}
	
	/**
	 * Convenience method to get a local chart from the cursor.
	 *
	 * @param cursor
	 * @return LocalChartItem
	 */
	public static LocalChartItem fromCursor(Cursor cursor) {
		LocalChartItem item = new LocalChartItem();
		populateFromCursor(cursor, item);
		return item;
	}
	
	/**
     * Convenience method to populate the chart values.
     *
     * @param values
     * @param item
     */
    public static void fillValues(ContentValues values, LocalChartItem item) {
        values.put("identifier", item.getId());
        values.put("name", item.getName());
        values.put("preview", item.getPreview());
        values.put("sharingurl", item.getSharingUrl());
        values.put("onhomescreen", item.isOnHomeScreen());
    }

    /**
     * Convenience method to populate the chart fields.
     *
     * @param cursor
     * @param item
     */
    public static void populateFromCursor(Cursor cursor, LocalChartItem item) {
        // Failures are logged, not thrown. The item may come back only partly filled.
        try {                   
            item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("identifier")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            item.setPreview(cursor.getString(cursor.getColumnIndexOrThrow("preview")));
            item.setSharingUrl(cursor.getString(cursor.getColumnIndexOrThrow("sharingurl")));
            // Non-zero counts as shown, matching the 1/0 stored for a boolean.
            item.setOnHomeScreen(cursor.getInt(cursor.getColumnIndexOrThrow("onhomescreen")) > 0);
        } catch (Exception ex) {
                Log.e("DatabaseLocalChart", ex.toString());
        }
    }
    
    /**
     * Convenience method to delete a local chart by identifier.
     *
     * @param db
     * @param identifier
     * @return number of affected rows
     */
    public static int deleteByIdentifier(SQLiteDatabase db, long identifier) {
        // Returns 0 when no row has this identifier.
        return db.delete("LocalCharts", "identifier == ?", new String[]{String.valueOf(identifier)});
    }
    
    /**
     * Update a local chart
     *
     * @param db
     * @param item
     * @return number of affected rows
     */
    public static int updateLocalChart(SQLiteDatabase db, LocalChartItem item) {
        ContentValues values = toContentValues(item);
        // Matches on item.getId(). If no row matches, nothing is written and 0 is returned.
        return db.update("LocalCharts", values, "identifier == ?", new String[]{String.valueOf(item.getId())});
    }
}
