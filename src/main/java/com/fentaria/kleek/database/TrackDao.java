/*
 * Maps TrackItem objects to rows of the Tracks table and back, keyed on the track's identifier.
 * putValues and readValues hold the column mapping for writes and reads, and toContentValues and
 * fromCursor wrap them. insertTrack and updateTrack both go through toContentValues, so they write
 * the same set of columns. The release date is the one field converted on the way: it is stored as
 * whole seconds and read back as a Date. The playlist and reward join queries select every column
 * of these same Tracks rows.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.fentaria.kleek.model.TrackItem;

import java.util.Date;

public class TrackDao extends TableBase
{
	/**
	 * Projection used by queryByIdentifier; readValues reads the same names except _id.
	 */
	public static final String[] trackColumns = new String[] { "_id",
																"identifier", 
																"name",
																"CPID",
																"catType",
																"imageType",																
																"ISRC",
																"UPC",
																"desc",
																"duration",
																"filesize",
																"explicitContent",
																"packshot",
																"preListen",
																"downloadUrl",
																"releasedDate",
																"trackNumber",
																"parentId",
																"parentTitle",
																"artistId",
																"artistName",
																"genreId",																
																"genreName",
																"price",
																"CPName",
																"RDCNT",
																"DownloadTraceId" };
	
	public static long insertTrack(SQLiteDatabase db, TrackItem track)
	{
		// Returns the new row id, or -1 if the insert fails.
		return db.insert("Tracks", "_id", toContentValues(track));
	}
	
	/**
	 * Matches rows by identifier and returns how many were rewritten; that is 0 when the track is
	 * not stored yet.
	 */
	public static int updateTrack(SQLiteDatabase db, TrackItem track)
	{
		return db.update("Tracks", toContentValues(track), 
					"identifier == ?", 
					new String[]{String.valueOf(track.getId())});
	}
	
	
	public static int deleteAll(SQLiteDatabase db)
	{
		return db.delete("Tracks", null, null);
	}
	
	/**
	 * Returns a cursor positioned before the first row; the caller moves it, reads it with
	 * fromCursor and closes it.
	 */
	public static Cursor queryByIdentifier(SQLiteDatabase db, long identifier)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Tracks");
        
        return qb.query(db, 
        				trackColumns,
        				"identifier == ?", 
			    		new String[] { String.valueOf(identifier) },
						null, null, null);
	}
			
	// convert to map
	public static ContentValues toContentValues(TrackItem track)
	{
		ContentValues v = new ContentValues();		
		putValues(v, track);		
		return v;
	}

	// read track from cursor
	public static TrackItem fromCursor(Cursor c)
	{
		TrackItem track = new TrackItem();
		readValues(c, track);
		
		return track;
	}

	public static void putValues(ContentValues values, TrackItem track)
	{
		values.put("identifier", track.getId());
		values.put("name", track.getTitle());
		values.put("CPID", track.getCpId());
		values.put("catType", track.getCatType());
		values.put("imageType", track.getImageType());
		values.put("ISRC", track.getIsrc());
		values.put("UPC", track.getUpc());
		values.put("desc", track.getDesc());
		values.put("duration", track.getDuration());
		values.put("filesize", track.getFileSize());
		// A boolean ContentValues entry is stored by SQLite as 1 or 0, and readValues turns it
		// back into a boolean with a greater-than-zero test.
		values.put("explicitContent", track.isExplicit());
		values.put("packshot", track.getPackshot());
		values.put("preListen", track.getPrelisten());
		values.put("downloadUrl", track.getDownloadUrl());
		// stored as seconds since the epoch
		values.put("releasedDate", (track.getReleaseDate() != null) ? track.getReleaseDate().getTime()/1000 : 0);
		values.put("trackNumber", track.getTrackNumber());
		values.put("parentId", track.getParentId());
		values.put("parentTitle", track.getParentTitle());
		values.put("artistId", track.getArtistId());
		values.put("artistName", track.getArtistName());
		values.put("genreId", track.getGenreId());
		values.put("genreName", track.getGenreName());
		values.put("price", track.getPrice());
		values.put("CPName", track.getCpName());
		values.put("RDCNT", track.getRdCount());
		values.put("DownloadTraceId", track.getDwnldTraceId());
	}
	
	/**
	 * Reads columns by name, so it works on any cursor that has these Tracks columns, including
	 * the join rows from PlaylistTrackDao and RewardTrackDao. Columns are read in order. If one is
	 * missing, getColumnIndexOrThrow throws and the exception is logged under DatabaseTrack; the
	 * fields after it keep what the TrackItem already had.
	 */
	public static void readValues(final Cursor c, TrackItem track)
	{		
		try
		{
			int colIndex = -1;

			colIndex = c.getColumnIndexOrThrow("identifier");
			track.setId(c.getLong(colIndex));

			colIndex = c.getColumnIndexOrThrow("name");
			track.setTitle(c.getString(colIndex));

			colIndex = c.getColumnIndexOrThrow("CPID");
			track.setCpId(c.getLong(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("catType");
			track.setCatType(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("imageType");
			track.setImageType(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("ISRC");
			track.setIsrc(c.getString(colIndex));

			colIndex = c.getColumnIndexOrThrow("UPC");
			track.setUpc(c.getString(colIndex));

			colIndex = c.getColumnIndexOrThrow("desc");
			track.setDesc(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("duration");
			track.setDuration(c.getLong(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("filesize");
			track.setFileSize(c.getLong(colIndex));

			colIndex = c.getColumnIndexOrThrow("explicitContent");
			track.setExplicit(c.getInt(colIndex) > 0);

			colIndex = c.getColumnIndexOrThrow("packshot");
			track.setPackshot(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("preListen");
			track.setPrelisten(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("downloadUrl");
			track.setDownloadUrl(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("releasedDate");
			// Turns stored seconds back into milliseconds; a stored 0, which putValues writes for a
			// null date, comes back as null.
			Date releasedDate = c.getLong(colIndex) != 0 ? new Date(c.getLong(colIndex) * 1000) : null;
			// Only whole seconds survive the round trip. A date of 1,700,000,000,999 ms is stored
			// as 1,700,000,000 and comes back as 1,700,000,000,000 ms. Any date less than one
			// second from the epoch, either side, is stored as 0 and so comes back as null.
			track.setReleaseDate(releasedDate);

			colIndex = c.getColumnIndexOrThrow("trackNumber");
			track.setTrackNumber(c.getLong(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("parentId");
			track.setParentId(c.getLong(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("parentTitle");
			track.setParentTitle(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("artistId");
			track.setArtistId(c.getLong(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("artistName");
			track.setArtistName(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("genreId");
			track.setGenreId(c.getLong(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("genreName");
			track.setGenreName(c.getString(colIndex));

			colIndex = c.getColumnIndexOrThrow("price");
			track.setPrice(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("CPName");
			track.setCpName(c.getString(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("RDCNT");
			track.setRdCount(c.getLong(colIndex));
			
			colIndex = c.getColumnIndexOrThrow("DownloadTraceId");
			track.setDwnldTraceId(c.getString(colIndex));						
		}
		catch (Exception e)
		{
			Log.e("DatabaseTrack", e.toString());
		}
	}
}
