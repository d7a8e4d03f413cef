/*
 * Links tracks to rewards in the RewardTracks table, one row per reward and track pair with the
 * track's position in TrackIndex. Insert and update both build their values through
 * toContentValues and putValues. Rows are found by RewardId and TrackId rather than by _id.
 * queryTracksByReward joins the links to Tracks so that a reward's tracks come back in stored
 * order.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.TrackItem;

public class RewardTrackDao extends TableBase
{
	public static final String[] rewardTrackColumns = new String[] { "_id",
																	"RewardId",
																	"TrackId",
																	"TrackIndex" };
	
	public static long insertRewardTrack(SQLiteDatabase db, RewardItem reward, TrackItem track, int trackIndex)
	{
		// Returns the new row id, or -1 if the insert fails.
		return db.insert("RewardTracks", "_id", toContentValues(reward, track, trackIndex));
	}
	
	/**
	 * Matches on the reward and track ids and writes those same ids back, so in effect only
	 * TrackIndex changes. Returns the count of matched rows, which is 0 if the pair was never
	 * linked.
	 */
	public static int updateRewardTrack(SQLiteDatabase db, RewardItem reward, TrackItem track, int trackIndex)
	{
		return db.update("RewardTracks", toContentValues(reward, track, trackIndex), 
					"RewardId == ? AND TrackId == ?", 
					new String[]{String.valueOf(reward.getId()), String.valueOf(track.getId())});
	}
	
	/**
	 * Takes the reward as an object but the track as a bare id; both end up as string bind
	 * arguments.
	 */
	public static int deleteByRewardAndTrack(SQLiteDatabase db, RewardItem reward, long trackId)
	{
		return db.delete("RewardTracks", 
						"RewardId == ? AND TrackId == ?", 
						new String[]{String.valueOf(reward.getId()), String.valueOf(trackId)});
	}
	
	public static int deleteByReward(SQLiteDatabase db, long rewardId)
	{
		// Removes every track link of one reward and leaves the Tracks rows untouched.
		return db.delete("RewardTracks", "RewardId == ?", new String[]{String.valueOf(rewardId)});
	}
	
	public static int deleteAll(SQLiteDatabase db)
	{
		return db.delete("RewardTracks", null, null);
	}
	
	public static Cursor queryByRewardAndTrack(SQLiteDatabase db, long rewardId, long trackId)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("RewardTracks");
        
        return qb.query(db, 
        				rewardTrackColumns,
        				"RewardId == ? AND TrackId == ?", 
			    		new String[] { String.valueOf(rewardId), String.valueOf(trackId) },
						null, null, null);
	}
	
	/**
	 * The inner join on Tracks.identifier = RewardTracks.TrackId drops links whose track has no
	 * Tracks row. The result carries every Tracks column, ordered by TrackIndex ascending, so
	 * TrackDao.fromCursor can read each row.
	 */
	public static Cursor queryTracksByReward(SQLiteDatabase db, long rewardId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append("Tracks").append(" a");
		sb.append(" INNER JOIN ").append("RewardTracks").append(" b");
		sb.append(" ON ").append("a").append(".").append("identifier");
		sb.append("=").append("b").append(".").append("TrackId");
		sb.append(" WHERE ").append("b").append(".").append("RewardId");
		sb.append("=?");
		sb.append(" ORDER BY ").append("TrackIndex");
        
        return db.rawQuery(sb.toString(), new String[] { String.valueOf(rewardId) });
	}
	
	// convert to map
	public static ContentValues toContentValues(RewardItem reward, TrackItem track, int trackIndex)
	{
		ContentValues v = new ContentValues();
		putValues(v, reward, track, trackIndex);
		return v;
	}
	
	public static void putValues(ContentValues values, RewardItem reward, TrackItem track, int trackIndex)
	{
		values.put("RewardId", reward.getId());
		values.put("TrackId", track.getId());
		values.put("TrackIndex", trackIndex);
	}
}
