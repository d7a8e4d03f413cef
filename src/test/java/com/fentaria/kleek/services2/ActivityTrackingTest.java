/*
 * Logs in, loads album 101, records a play of its first track and writes a minute of playback. It
 * then dispatches the stored activity and checks what the server received. storedRows reads the
 * user's history rows from the store. It is polled twice: first until three rows exist, and after
 * dispatch until none remain. The playback result must name reward 2060.
 */
package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.util.DateUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Activity rows posted and removed, and playback time unlocking a reward. */
public class ActivityTrackingTest extends ServerTestCase {

	/**
	 * Closes the cursor after counting, since this is polled many times.
	 */
	private int storedRows(long userId) {
		Cursor cursor = api.getStore().getHistoryCursorByUser(userId);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void activityRowsArePostedAndRemovedAndPlaybackTimeUnlocksAReward() {
		long userId = login("gus@kleek.example", "secret1");
		api.requestAlbumDetails(101);
		// await returns the callback's arguments, and index 2 holds the loaded playlist.
		Playlist album = (Playlist) await("onItemLoaded", AlbumItem.class)[2];
		TrackItem track = album.getTracks().get(0);
		ActivityTracker.getInstance().recordTrackPlayed(track, album);
		// A minute of playback, the row ActivityTracker.stopPlayback writes
		api.getStore().saveHistoryEntryWithName(ActivityType.PlaybackTime, userId, DateUtils.now(), track.getId(), "Online", 60);
		// Three rows are expected: those written by recordTrackPlayed, plus the playback row.
		waitFor(() -> storedRows(userId) == 3);

		ActivityTracker.getInstance().startDispatch(3600);
		Object[] recorded = await("onPlaybackRecorded");
		// Index 1 holds the recorded seconds and index 2 holds the unlocked rewards.
		assertEquals(60L, recorded[1]);
		assertEquals(2060, ((RewardItem) ((List<?>) recorded[2]).get(0)).getId());
		// The server keys playback time by the user id as a string.
		assertEquals(Long.valueOf(60), server.getPlaybackSeconds().get(String.valueOf(userId)));
		// All three rows must reach the server and then be removed from the store.
		waitFor(() -> server.getActivities().size() == 3 && storedRows(userId) == 0);
		// Rows of type "playlistplayed" carry album id 101, and every other row carries 1001.
		for (Map<String, Object> posted : server.getActivities())
			assertEquals(posted.get("activitytype").equals("playlistplayed") ? 101L : 1001L, ((Number) posted.get("id")).longValue());
	}
}
