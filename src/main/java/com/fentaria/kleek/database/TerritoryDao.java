/*
 * Keeps the list of territories in the Territories table, mapping a Category's id, name and cname
 * to the identifier, name and DisplayName columns. Unlike the track and reward tables, the
 * identifier here is a string, so it is bound as given rather than converted from a number.
 * putValues and readValues are the one column mapping, used by every write and by fromCursor.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.fentaria.kleek.model.Category;

public class TerritoryDao extends TableBase
{
	public static final String[] territoryColumns = new String[] { "_id",
																		"identifier",
																		"name",
																		"DisplayName" };
	public static long insertTerritory(SQLiteDatabase db, Category territory)
	{
		// Returns the new row id, or -1 if the insert fails.
		return db.insert("Territories", "_id", toContentValues(territory));
	}
	
	public static int deleteAll(SQLiteDatabase db)
	{
		return db.delete("Territories", null, null);
	}
	
	/**
	 * Matches the string identifier exactly and returns the number of rows rewritten, which is 0
	 * if the territory was never inserted.
	 */
	public static int updateTerritory(SQLiteDatabase db, Category territory)
	{
		return db.update("Territories", toContentValues(territory), 
					"identifier == ?", 
					new String[]{territory.getId()});
	}
			
	/**
	 * Returns every territory with no ORDER BY, so the order is whatever SQLite yields; the caller
	 * must close the cursor.
	 */
	public static Cursor queryAll(SQLiteDatabase db)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Territories");
        
        return qb.query(db, territoryColumns,
        				null, null, null, null, null);
	}
	
	/**
	 * Matches the identifier exactly, as updateTerritory does.
	 */
	public static Cursor queryByIdentifier(SQLiteDatabase db, String id)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Territories");
        
        return qb.query(db, territoryColumns, 
        				"identifier == ?", new String[]{id}, 
						null, null, null);
	}
	
	// convert to map
	public static ContentValues toContentValues(Category territory)
	{
		ContentValues v = new ContentValues();
		putValues(v, territory);
		return v;
	}
	
	// read territory from cursor
	public static Category fromCursor(Cursor c)
	{
		Category territory = new Category();
		readValues(c, territory);
		
		return territory;
	}

	public static void putValues(ContentValues values, Category territory)
	{
		values.put("identifier", territory.getId());
		values.put("name", territory.getName());
		values.put("DisplayName", territory.getCname());
	}
	
	/**
	 * Reads by column name. On a missing column the exception is logged under DatabaseTerritory,
	 * and the fields after it are left unset on the Category.
	 */
	public static void readValues(final Cursor c, Category territory)
	{
		try
		{
			int colIndex = -1;

			colIndex = c.getColumnIndexOrThrow("identifier");
			territory.setId(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("name");
			territory.setName(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("DisplayName");
			territory.setCname(c.getString(colIndex));
		}
		catch (Exception e)
		{
			Log.e("DatabaseTerritory", e.toString());
		}
	}
}
