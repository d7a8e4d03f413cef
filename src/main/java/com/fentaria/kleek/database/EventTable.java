/*
 * Maps DatedEntity objects to and from rows of the "Events" table, storing each date as whole
 * seconds in Timestamp. Writes go through putValues, then toContentValues, then insertEvent. Reads
 * go through readEvent inside fromCursor. Those two paths hold the only seconds-to-milliseconds
 * conversions. queryRecentEvents and deleteOlderThan filter that same seconds column, so their
 * time arguments must also be in seconds.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.DatedEntity;

import java.util.Date;

public class EventTable extends TableBase {

	public static final String[] columns = new String[] { "_id", "EventObjectId", "EventType", "Timestamp" };

	public static int deleteAll(SQLiteDatabase database) {
		return database.delete("Events", null, null);
	}

	/**
	 * The cutoff must be in seconds, like the stored Timestamp values, and the comparison is
	 * strict, so a row stamped exactly at the cutoff is kept.
	 */
	public static int deleteOlderThan(SQLiteDatabase database, long cutoffUnixTimestamp) {
		String where = "Timestamp < ?";
		String[] whereArgs = new String[] { String.valueOf(cutoffUnixTimestamp) };

		int rowsAffected = database.delete("Events", where, whereArgs);
		Logger.info("DatabaseEvent", String.format("Deleted %d old events", rowsAffected));
		return rowsAffected;
	}

	public static long insertEvent(SQLiteDatabase database, DatedEntity event) {
		return database.insert("Events", "_id", toContentValues(event));
	}

	public static ContentValues toContentValues(DatedEntity event) {
		ContentValues values = new ContentValues();
		putValues(values, event);
		return values;
	}

	/**
	 * eventName is matched with LIKE, so % and _ in it act as wildcards. Rows come back ordered by
	 * Timestamp, oldest first, and the caller must close the returned cursor.
	 */
	public static Cursor queryRecentEvents(SQLiteDatabase database, long objectId, String eventName, long recentInSeconds) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("Events");

		// Current time in seconds; the cutoff below is also in seconds, e.g. now
		// 1000000 minus 3600 gives 996400.
		long todayUnixTimestamp = new Date().getTime()/1000;
		long cutoffSeconds = todayUnixTimestamp - recentInSeconds;

		String selection = "EventObjectId == ?" + " AND " + "EventType LIKE ?" + " AND " + "Timestamp > ?";
		String[] selectionArgs = new String[] { String.valueOf(objectId), eventName, String.valueOf(cutoffSeconds) };

		return builder.query(database, columns, selection, selectionArgs, null, null, "Timestamp");
	}

	public static DatedEntity fromCursor(Cursor cursor) {
		DatedEntity event = new DatedEntity();
		readEvent(cursor, event);
		return event;
	}

	/**
	 * Integer division drops the milliseconds, e.g. 1500000000999 ms is stored as 1500000000, and
	 * a null date stores 0.
	 */
	public static void putValues(ContentValues values, DatedEntity event) {
		values.put("EventObjectId", event.getId());
		values.put("EventType", event.getName());

		long timestamp = 0;
		if (event.getDate() != null)
			timestamp = event.getDate().getTime()/1000;
		values.put("Timestamp", timestamp);
	}

	/**
	 * Stored seconds are multiplied back to milliseconds, so a round trip loses any sub-second
	 * part. Any error is logged and swallowed, leaving the event only partly filled.
	 */
	public static void readEvent(Cursor cursor, DatedEntity event) {
		try {
			event.setId(cursor.getLong(cursor.getColumnIndexOrThrow("EventObjectId")));
			event.setName(cursor.getString(cursor.getColumnIndexOrThrow("EventType")));
			long timeMiliseconds = cursor.getLong(cursor.getColumnIndexOrThrow("Timestamp")) * 1000;
			event.setDate(new Date(timeMiliseconds));
		}
		catch (Exception e) {
			Logger.error("DatabaseEvent", e.toString());
		}
	}
}
