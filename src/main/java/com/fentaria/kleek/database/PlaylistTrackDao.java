/*
 * Stores which tracks belong to which playlist and at what position, as rows of PlaylistId,
 * TrackId and TrackIndex in the PlaylistTracks table. Every write goes through toContentValues,
 * which calls putValues, so insert and update write the same three columns. Rows are found by the
 * pair of playlist and track ids rather than by _id. queryTracksByPlaylist joins the rows back to
 * the Tracks table to give one playlist's tracks in stored order.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.model.TrackItem;

public class PlaylistTrackDao extends TableBase
{
	/**
	 * Projection used by queryByPlaylistAndTrack; the join query selects every column instead.
	 */
	public static final String[] playlistTrackColumns = new String[] { "_id",
																		"PlaylistId",
																		"TrackId",
																		"TrackIndex" };
	
	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public static long insertPlaylistTrack(SQLiteDatabase db, PlaylistItem playlist, TrackItem track, int trackIndex)
	{
		return db.insert("PlaylistTracks", "_id", toContentValues(playlist, track, trackIndex));
	}
	
	/**
	 * Matches on the playlist and track ids and writes those same ids back, so in effect only
	 * TrackIndex changes. Returns the number of rows matched, which is 0 when the pair was never
	 * inserted.
	 */
	public static int updatePlaylistTrack(SQLiteDatabase db, PlaylistItem playlist, TrackItem track, int trackIndex)
	{
		return db.update("PlaylistTracks", toContentValues(playlist, track, trackIndex), 
					"PlaylistId == ? AND TrackId == ?", 
					new String[]{String.valueOf(playlist.getId()), String.valueOf(track.getId())});
	}
	
	public static int deleteByPlaylistAndTrack(SQLiteDatabase db, PlaylistItem playlist, long trackId)
	{
		return db.delete("PlaylistTracks", 
						"PlaylistId == ? AND TrackId == ?", 
						new String[]{String.valueOf(playlist.getId()), String.valueOf(trackId)});
	}
	
	public static int deleteByPlaylist(SQLiteDatabase db, long playlistId)
	{
		return db.delete("PlaylistTracks", "PlaylistId == ?", new String[]{String.valueOf(playlistId)});
	}
	
	public static int deleteAll(SQLiteDatabase db)
	{
		return db.delete("PlaylistTracks", null, null);
	}
	
	/**
	 * Joins Tracks.identifier to PlaylistTracks.TrackId, so each row carries all Tracks columns
	 * plus the link columns, sorted by TrackIndex ascending; a TrackId with no Tracks row is
	 * dropped by the inner join. The built SQL is "SELECT * FROM Tracks a INNER JOIN
	 * PlaylistTracks b ON a.identifier=b.TrackId WHERE b.PlaylistId=? ORDER BY TrackIndex".
	 */
	public static Cursor queryTracksByPlaylist(SQLiteDatabase db, long playlistId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append("Tracks").append(" a");
		sb.append(" INNER JOIN ").append("PlaylistTracks").append(" b");
		sb.append(" ON ").append("a").append(".").append("identifier");
		sb.append("=").append("b").append(".").append("TrackId");
		sb.append(" WHERE ").append("b").append(".").append("PlaylistId");
		sb.append("=?");
		sb.append(" ORDER BY ").append("TrackIndex");
        
        return db.rawQuery(sb.toString(), new String[] { String.valueOf(playlistId) });
	}
	
	public static Cursor queryByPlaylistAndTrack(SQLiteDatabase db, long playlistId, long trackId)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("PlaylistTracks");
        
        return qb.query(db, 
        				playlistTrackColumns,
        				"PlaylistId == ? AND TrackId == ?", 
			    		new String[] { String.valueOf(playlistId), String.valueOf(trackId) },
						null, null, null);
	}
			
	// convert to map
	public static ContentValues toContentValues(PlaylistItem playlist, TrackItem track, int trackIndex)
	{
		ContentValues v = new ContentValues();
		putValues(v, playlist, track, trackIndex);
		return v;
	}
	
	public static void putValues(ContentValues values, PlaylistItem playlist, TrackItem track, int trackIndex)
	{
		values.put("PlaylistId", playlist.getId());
		values.put("TrackId", track.getId());
		values.put("TrackIndex", trackIndex);
	}
}
