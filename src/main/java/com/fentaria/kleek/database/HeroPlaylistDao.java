package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import com.fentaria.kleek.model.HeroPlaylistItem;

/**
 * Static helpers for the HeroPlaylists table. A playlist row is found by its identifier column,
 * which holds the item's getId(), and not by _id.
 */
public class HeroPlaylistDao extends BaseDao {
	
	/**
	 * This order defines the projection for every query here. populateFromCursor reads columns by
	 * name, so the order is not significant to it.
	 */
	public static final String[] COLUMNS = {
		"_id",
		"identifier",
		"name",
		"genreid",
		"genrename",
		"preview",
		"sharingurl",
		"onhomescreen",
		"homebanner"
	};
	
	public static int deleteAll(SQLiteDatabase db) {
	    return db.delete("HeroPlaylists", null, null);
	}
	
	/**
	 * Delete a hero playlist by identifier
	 *
	 * @param db
	 * @param identifier
	 * @return number of affected rows
	 */
	public static int deleteByIdentifier(SQLiteDatabase db, long identifier) {
	    // The identifier is bound as a string argument. SQLite's column affinity lets it compare
	    // equal to the INTEGER value stored.
	    return db.delete("HeroPlaylists", "identifier == ?", new String[]{String.valueOf(identifier)});
	}
	
	/**
	 * Update a hero playlist
	 *
	 * @param db
	 * @param item
	 * @return number of affected rows
	 */
	public static int updateHeroPlaylist(SQLiteDatabase db, HeroPlaylistItem item) {
	    // Every column is rewritten from the item, including onhomescreen and identifier itself.
	    ContentValues values = toContentValues(item);
	    // Returns 0 when no row has this identifier. The item is not inserted in that case.
	    return db.update("HeroPlaylists", values, "identifier == ?", new String[]{String.valueOf(item.getId())});
	}
	
	/**
	 * Retrieves all hero playlist to be displayed on the home screen
	 *
	 * @param db
	 * @param orderBy
	 * @return cursor
	 */
	public static Cursor queryOnHomeScreen(SQLiteDatabase db, String orderBy) {		
		// A new builder per call, so no table setting leaks between queries.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("HeroPlaylists");
		// ContentValues stores Java booleans as 1 or 0, so "> 0" selects rows saved with true.
		// orderBy is passed straight into the SQL. A null orderBy leaves the order to SQLite.
		return qb.query(db, COLUMNS, "onhomescreen > 0", null, null, null, orderBy);
	}
	
	/**
     * Sets the home screen flag of all hero playlists.
     *
     * @param db
     * @param state
     * @return the number of rows updated.
     */
    public static int setAllOnHomeScreen(SQLiteDatabase db, boolean state) {
        ContentValues values = new ContentValues();
        values.put("onhomescreen", state);
        // A null where-clause updates every row in the table.
        return db.update("HeroPlaylists", values, null, null);
    }
    
    /**
     * Inserts a hero playlist.
     *
     * @param db
     * @param item
     * @return the row ID of the newly inserted row, or -1 if an error occurred.
     */
    public static long insertHeroPlaylist(SQLiteDatabase db, HeroPlaylistItem item) {
        // A duplicate identifier breaks the UNIQUE constraint. The platform then returns -1
        // instead of throwing.
        return db.insert("HeroPlaylists", "_id", toContentValues(item));
    }
    
   /**
    * Convenience method to get the values.
    *
    * @param item
    * @return Content values.
    */
    public static ContentValues toContentValues(HeroPlaylistItem item) {
            ContentValues values = new ContentValues();
            fillValues(values, item);
            return values;
    }
    
    /**
    * Convenience method to query for a hero playlist by the unique identifier.
    *
    * @param db
    * @param identifier
    * @return cursor
    */
    public static Cursor queryByIdentifier(SQLiteDatabase db, long identifier) {
           SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
           qb.setTables("HeroPlaylists");
           return qb.query(db, COLUMNS, "identifier == ?", new String[] {String.valueOf(identifier)}, null, null, null);
    }
    
    /**
    * Convenience method to query for all hero playlists, ordered.
    *
    * @param db
    * @param orderBy
    * @return cursor
    */
    public static Cursor queryAllOrdered(SQLiteDatabase db, String orderBy) {
           SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
           qb.setTables("HeroPlaylists");
           return qb.query(db, COLUMNS, null, null, null, null, orderBy);
    }
    
    /**
    * Convenience method to get a hero playlist from the cursor.
    *
    * @param cursor
    * @return HeroPlaylistItem
    */
    public static HeroPlaylistItem fromCursor(Cursor cursor) {
            HeroPlaylistItem item = new HeroPlaylistItem();
            populateFromCursor(cursor, item);
            return item;
    }
    
    /**
    * Convenience method to populate the values.
    *
    * @param values
    * @param item
    */
    public static void fillValues(ContentValues values, HeroPlaylistItem item) {
           values.put("identifier", item.getId());
           values.put("name", item.getName());
           values.put("genreid", item.getGenreId());
           values.put("genrename", item.getGenreName());
           values.put("preview", item.getPreview());
           values.put("sharingurl", item.getSharingUrl());
           values.put("onhomescreen", item.isOnHomeScreen());
           values.put("homebanner", item.getHomeBanner());
    }
    
    /**
    * Convenience method to populate the fields.
    *
    * @param cursor
    * @param item
    */
    public static void populateFromCursor(Cursor cursor, HeroPlaylistItem item) {
           // A failure on any column is logged, not thrown. The item keeps the fields set before
           // that column and its defaults for the rest.
           try {                   
                   item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("identifier")));
                   item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                   item.setGenreId(cursor.getLong(cursor.getColumnIndexOrThrow("genreid")));
                   item.setGenreName(cursor.getString(cursor.getColumnIndexOrThrow("genrename")));
                   item.setPreview(cursor.getString(cursor.getColumnIndexOrThrow("preview")));
                   item.setSharingUrl(cursor.getString(cursor.getColumnIndexOrThrow("sharingurl")));
                   // Non-zero means shown. This matches the 1/0 that fillValues stores for a
                   // boolean.
                   item.setOnHomeScreen(cursor.getInt(cursor.getColumnIndexOrThrow("onhomescreen")) > 0);
                   item.setHomeBanner(cursor.getString(cursor.getColumnIndexOrThrow("homebanner")));
           } catch (Exception ex) {
                   Log.e("DatabaseHeroPlaylist", ex.toString());
           }
    } 
}
