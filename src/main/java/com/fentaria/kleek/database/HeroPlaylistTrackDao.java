package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.TrackItem;

/**
 * Links hero playlists to tracks by their identifier values. TrackIndex holds each track's
 * position. Nothing stops the same track being linked twice to one playlist, and deleteTrack and
 * updateTrack then act on every copy.
 */
public class HeroPlaylistTrackDao extends TableBase {
	
	public static final String[] COLUMNS = {
		"_id",
		"PlaylistId",
		"TrackId",
		"TrackIndex"
	};
	
	/**
	 * Deletes a playlist track.
	 *
	 * @param db
	 * @param playlist
	 * @param trackId
	 * @return the number of deleted records
	 */
	public static int deleteTrack(SQLiteDatabase db, HeroPlaylistItem playlist, long trackId) {
		// Deletes every row linking this playlist to this track.
		return db.delete("HeroPlaylistTracks", "PlaylistId == ? AND TrackId == ?", new String[] {String.valueOf(playlist.getId()), String.valueOf(trackId)});
	}
	
	public static int deleteAll(SQLiteDatabase db) {
		return db.delete("HeroPlaylistTracks", null, null);
	}
	
	public static int deleteByPlaylist(SQLiteDatabase db, long playlistId) {
		return db.delete("HeroPlaylistTracks", "PlaylistId == ?", new String[] {String.valueOf(playlistId)});
	}
	
	/**
     * Insert a track at the specified position.
     *
     * @param db
     * @param playlist
     * @param track
     * @param position
     * @return the row id of the inserted record
     */
    public static long insertTrack(SQLiteDatabase db, HeroPlaylistItem playlist, TrackItem track, int position) {
        // The position is stored as given. Other tracks are not shifted, so equal or missing
        // indexes are possible.
        return db.insert("HeroPlaylistTracks", "_id", toContentValues(playlist, track, position));
    }
    
    /**
     * Gets content values.
     *
     * @param playlist
     * @param track
     * @param position
     * @return the content values
     */
    public static ContentValues toContentValues(HeroPlaylistItem playlist, TrackItem track, int position) {
            ContentValues values = new ContentValues();
            fillValues(values, playlist, track, position);
            return values;
    }
    
    /**
     * Gets all tracks for the specified playlist. This uses a raw query to retrieve joined table data.
     *
     * @param db
     * @param playlistId
     * @return cursor
     */
    public static Cursor queryJoinedTracks(SQLiteDatabase db, long playlistId) {
		return db.rawQuery(
				String.format(
						"SELECT * FROM %s a INNER JOIN %s b ON a.%s=b.%s WHERE b.%s=? ORDER BY %s",
						"Tracks",
						"HeroPlaylistTracks",
						"identifier",
						"TrackId",
						"PlaylistId",
						"TrackIndex"),
				new String[] {String.valueOf(playlistId)});
	}
	
	/**
	 * Query a track within a playlist
	 *
	 * @param db
	 * @param playlistId
	 * @param trackId
	 *
	 * @return the track cursor
	 */
	public static Cursor queryTrack(SQLiteDatabase db, long playlistId, long trackId) {
		// Returns the link rows, not the track data. An empty cursor means the track is not in the
		// playlist.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("HeroPlaylistTracks");
		return qb.query(db, COLUMNS, "PlaylistId == ? AND TrackId == ?", new String[] {String.valueOf(playlistId), String.valueOf(trackId)}, null, null, null);
	}
	
	/**
     * Convenience method to populate the values.
     *
     * @param values
     * @param playlist
     * @param track
     * @param position
     */
    public static void fillValues(ContentValues values, HeroPlaylistItem playlist, TrackItem track, int position) {
            values.put("PlaylistId", playlist.getId());
            values.put("TrackId", track.getId());
            values.put("TrackIndex", position);
    }
    
    /**
     * Updates a playlist track.
     *
     * @param db
     * @param playlist
     * @param track
     * @param position
     * @return the number of updated records
     */
    public static int updateTrack(SQLiteDatabase db, HeroPlaylistItem playlist, TrackItem track, int position) {
        // Matches on the current playlist and track ids, so in practice only TrackIndex changes.
        // This is how a track is moved to a new position.
        return db.update("HeroPlaylistTracks", toContentValues(playlist, track, position), "PlaylistId == ? AND TrackId == ?", new String[] {String.valueOf(playlist.getId()), String.valueOf(track.getId())});
    }
}
