/*
 * Records user actions in the UserActivity table as rows of type, count, user, content, setting
 * and timestamp. The type is stored as its enum ordinal and the date through toEpochSeconds. The
 * find methods bind the same two conversions, so a lookup built from the same type and date can
 * match the stored row. Unlike the other tables, rows are updated and deleted by _id. readValues
 * copies _id into the UserActivity, and updateActivity needs it there to find the row.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.UserActivity;

import java.util.Date;

public class UserActivityDao extends TableBase
{
	public static final String[] userActivityColumns = new String[] { 	"_id",
																		"ActivityType",
																		"ActivityCount",
																		"UserId",
																		"ContentId",
																		"Setting",
																		"Timestamp" };
	/**
	 * putValues writes no _id, so the row id comes from the table. The returned value, or -1 on
	 * failure, is not set on the activity by this method.
	 */
	public static long insertActivity(SQLiteDatabase db, UserActivity activity)
	{
		return db.insert("UserActivity", "_id", toContentValues(activity));
	}
	
	/**
	 * Matches only the row whose _id equals activity.getId(); if there is none, nothing changes
	 * and 0 is returned.
	 */
	public static int updateActivity(SQLiteDatabase db, UserActivity activity)
	{
		return db.update("UserActivity", toContentValues(activity), 
					"_id == ?", 
					new String[]{String.valueOf(activity.getId())});
	}
	
	public static int deleteById(SQLiteDatabase db, long id)
	{
		return db.delete("UserActivity", 
						"_id == ?", 
						new String[]{ String.valueOf(id) });
	}
	
	public static int deleteAll(SQLiteDatabase db)
	{
		return db.delete("UserActivity", null, null);
	}
	
	/**
	 * Reads at most the first row, closes the cursor itself and returns null when no row has this
	 * id.
	 */
	public static UserActivity queryById(SQLiteDatabase db, long id)
	{
		UserActivity retObj = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("UserActivity");
        
        Cursor cursor =  qb.query(db, 
        				userActivityColumns,
        				"_id == ?", 
			    		new String[] { String.valueOf(id) },
						null, null, null);
        
        if (cursor != null)
        {
        	if (cursor.moveToFirst())
        		retObj = fromCursor(cursor);
        	    		
        	cursor.close();
        }
        
        return retObj;
	}
	
	/**
	 * Rows come back sorted by Timestamp ascending, oldest first; the caller must close the
	 * cursor.
	 */
	public static Cursor queryByUser(SQLiteDatabase db, long userId)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("UserActivity");
        
        return qb.query(db, 
        				userActivityColumns,
        				"UserId == ?", 
			    		new String[] { String.valueOf(userId) },
						null, null, "Timestamp");
	}
	
	/**
	 * The ordinal is bound as text, and LIKE with no wildcard compares it as text, so ordinal 3
	 * matches a stored 3. Timestamp matches only when toEpochSeconds gives the same value for date
	 * as it gave when the row was written. If several rows match, only the first one SQLite
	 * returns is read; no ORDER BY chooses it.
	 */
	public static UserActivity findByTypeUserAndDate(SQLiteDatabase db, ActivityType type, long userId, Date date)
	{
		UserActivity retObj = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("UserActivity");
        
        Cursor cursor = qb.query(db, 
        						userActivityColumns, 
			    				"ActivityType LIKE ? AND UserId == ? AND Timestamp == ?", 
			    				new String[] { String.valueOf(type.ordinal()), String.valueOf(userId), String.valueOf(toEpochSeconds(date)) },
								null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				retObj = fromCursor(cursor);
			}
			
			cursor.close();
		}
		
		return retObj;
	}
	
	/**
	 * Same lookup as findByTypeUserAndDate with ContentId added, so the row must also belong to
	 * this piece of content.
	 */
	public static UserActivity findByTypeUserDateAndContent(SQLiteDatabase db, 
			ActivityType type, long userId, Date date, long contentId)
	{
		UserActivity retObj = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("UserActivity");
        
        Cursor cursor = qb.query(db, 
        						userActivityColumns, 
			    				"ActivityType LIKE ? AND UserId == ? AND Timestamp == ? AND ContentId == ?", 
			    				new String[] { String.valueOf(type.ordinal()), 
			    							String.valueOf(userId), 
			    							String.valueOf(toEpochSeconds(date)),
			    							String.valueOf(contentId) },
								null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				retObj = fromCursor(cursor);
			}
			
			cursor.close();
		}
		
		return retObj;
	}
	
	/**
	 * Setting is matched with LIKE as well, so the match ignores case for ASCII letters, and a %
	 * or _ in setting acts as a wildcard.
	 */
	public static UserActivity findByTypeUserDateContentAndSetting(SQLiteDatabase db, 
			ActivityType type, long userId, Date date, long contentId, String setting)
	{
		UserActivity retObj = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("UserActivity");
        
        Cursor cursor = qb.query(db, 
        						userActivityColumns, 
			    				"ActivityType LIKE ? AND UserId == ? AND Timestamp == ? AND ContentId == ? AND Setting LIKE ?", 
			    				new String[] { String.valueOf(type.ordinal()), 
			    							String.valueOf(userId), 
			    							String.valueOf(toEpochSeconds(date)),
			    							String.valueOf(contentId),
			    							setting },
								null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				retObj = fromCursor(cursor);
			}
			
			cursor.close();
		}
		
		return retObj;
	}
	
	// convert to map
	public static ContentValues toContentValues(UserActivity activity)
	{
		ContentValues v = new ContentValues();
		putValues(v, activity);
		return v;
	}
	
	// read activity from cursor
	public static UserActivity fromCursor(Cursor c)
	{
		UserActivity activity = new UserActivity();
		readValues(c, activity);
		
		return activity;
	}

	public static void putValues(ContentValues values, UserActivity activity)
	{		
		// Stores the enum's ordinal. Reordering ActivityType's constants would change which type
		// readValues gives each stored row.
		values.put("ActivityType", activity.getType().ordinal());
		values.put("ActivityCount", activity.getCount());
		values.put("UserId", activity.getUserId());
		values.put("ContentId", activity.getContentId());
		values.put("Setting", activity.getSetting());
		values.put("Timestamp", toEpochSeconds(activity.getDate()));
	}
	
	/**
	 * Reads _id as well as the data columns, which updateActivity and deleteById need to match the
	 * row. If a column is missing, the exception is logged through Logger and the fields after it
	 * stay unset.
	 */
	public static void readValues(final Cursor c, UserActivity activity)
	{
		try
		{
			int colIndex = -1;
	
			colIndex = c.getColumnIndexOrThrow("_id");
			activity.setId(c.getInt(colIndex));
	
			colIndex = c.getColumnIndexOrThrow("ActivityType");
			activity.setType(ActivityType.fromOrdinal(c.getInt(colIndex)));
	
			colIndex = c.getColumnIndexOrThrow("ActivityCount");
			activity.setCount(c.getInt(colIndex));
	
			colIndex = c.getColumnIndexOrThrow("UserId");
			activity.setUserId(c.getLong(colIndex));
	
			colIndex = c.getColumnIndexOrThrow("ContentId");
			activity.setContentId(c.getLong(colIndex));
	
			colIndex = c.getColumnIndexOrThrow("Setting");
			activity.setSetting(c.getString(colIndex));
	
			colIndex = c.getColumnIndexOrThrow("Timestamp");
			activity.setDate(toDate(c.getLong(colIndex)));
		}
		catch (Exception e)
		{
			Logger.error("DatabaseUserActivity", e.toString());
		}
	}

}
