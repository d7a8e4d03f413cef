/*
 * Saves, finds and removes rewards in the Rewards table, keyed on the reward's own identifier
 * rather than on the _id row number. toContentValues and fromCursor wrap putValues and readValues,
 * so writes and reads share one column mapping. The query methods return cursors that the caller
 * reads with fromCursor and must close.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.fentaria.kleek.model.RewardItem;

public class RewardDao extends BaseDao
{
	public static final String[] rewardColumns = new String[] { "_id",
																"identifier",
																"name",
																"genreid",
																"genrename",
																"preview",
																"sharingurl",
																"onhomescreen" };	
	
	public static long insertReward(SQLiteDatabase db, RewardItem reward)
	{
		// Returns the new row id, or -1 if the insert fails.
		return db.insert("Rewards", "_id", toContentValues(reward));
	}
	
	/**
	 * Matches rows by identifier and returns how many were rewritten; that is 0 when the reward
	 * has not been stored yet.
	 */
	public static int updateReward(SQLiteDatabase db, RewardItem reward)
	{
		return db.update("Rewards", toContentValues(reward), 
					"identifier == ?", 
					new String[]{String.valueOf(reward.getId())});
	}
	
	public static int deleteByIdentifier(SQLiteDatabase db, long identifier)
	{
		return db.delete("Rewards", 
						"identifier == ?", 
						new String[]{ String.valueOf(identifier) });
	}
	
	
	public static int deleteAll(SQLiteDatabase db)
	{
		return db.delete("Rewards", null, null);
	}
	
	
	/**
	 * Returns a cursor positioned before the first row; the caller moves it before reading with
	 * fromCursor.
	 */
	public static Cursor queryByIdentifier(SQLiteDatabase db, long identifier)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Rewards");
        
        return qb.query(db, 
        				rewardColumns,
        				"identifier == ?", 
			    		new String[] { String.valueOf(identifier) },
						null, null, null);
	}
	
	/**
	 * sortOrder becomes the ORDER BY text, so null leaves the row order to SQLite; for example
	 * "name" sorts by name ascending.
	 */
	public static Cursor queryAllSorted(SQLiteDatabase db, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Rewards");        
        return qb.query(db, rewardColumns, null,null, null, null, sortOrder);
        
	}
	
	// convert to map
	public static ContentValues toContentValues(RewardItem reward)
	{
		ContentValues v = new ContentValues();
		putValues(v, reward);
		return v;
	}

	// read reward from cursor
	public static RewardItem fromCursor(Cursor c)
	{
		RewardItem reward = new RewardItem();
		readValues(c, reward);
		
		return reward;
	}
	
	public static void putValues(ContentValues values, RewardItem reward)
	{
		values.put("identifier", reward.getId());
		values.put("name", reward.getName());
		values.put("preview", reward.getPreview());
		values.put("sharingurl", reward.getSharingUrl());
		// A boolean ContentValues entry is stored by SQLite as 1 or 0, and readValues turns it
		// back into a boolean with a greater-than-zero test.
		values.put("onhomescreen", reward.isOnHomeScreen());
	}
	
	/**
	 * Reads each column by name. If a column is missing, getColumnIndexOrThrow throws and the
	 * exception is logged under DatabaseReward; the fields after it keep whatever the RewardItem
	 * already held.
	 */
	public static void readValues(final Cursor c, RewardItem reward)
	{
		try
		{
			int colIndex = -1;

			colIndex = c.getColumnIndexOrThrow("identifier");
			reward.setId(c.getLong(colIndex));

			colIndex = c.getColumnIndexOrThrow("name");
			reward.setName(c.getString(colIndex));

			colIndex = c.getColumnIndexOrThrow("preview");
			reward.setPreview(c.getString(colIndex));

			colIndex = c.getColumnIndexOrThrow("sharingurl");
			reward.setSharingUrl(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("onhomescreen");
			reward.setOnHomeScreen(c.getInt(colIndex) > 0);
		}
		catch (Exception e)
		{
			Log.e("DatabaseReward", e.toString());
		}
	}
}
