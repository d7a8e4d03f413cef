package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/** Jobs 7 and 8: track and image downloads into the caches, and offline expiry. */
public class MediaJobsTest extends ServerTestCase {

	private Playlist loadAlbum() {
		login("fay@kleek.example", "secret1");
		api.requestAlbumDetails(101);
		return (Playlist) await("onItemLoaded", AlbumItem.class)[2];
	}

	@Test
	public void tracksAndImagesAreDownloadedIntoTheCachesThenCancelledDeletedAndExpired() throws Exception {
		Playlist album = loadAlbum();
		TrackItem first = album.getTracks().get(0);
		TrackItem second = album.getTracks().get(1);
		first.download(null);
		second.download(null);
		// The music cache runs one download at a time: the second is still queued
		assertTrue(second.isDownloading());
		second.deleteFile();	// cancels a queued or running download
		await("onTrackDownloadFinished", second, false);
		await("onTrackDownloadFinished", first, true);
		assertNotNull(find("onTrackDownloadProgress", first));
		assertTrue(first.isDownloaded());
		assertFalse(second.isDownloaded());
		assertEquals(32044, new File(first.getFilePath()).length());
		waitFor(() -> first.getArtwork(16, 16) != null);

		first.queueDownload();	// deletes the cached file
		assertFalse(first.isDownloaded());

		// An offline list expires 21600 minutes after its newest file
		album.validateTracks();
		waitFor(() -> album.countReadyTracks() == 3);
		assertTrue(album.isComplete());
		assertTrue(album.getMinutesUntilExpiry() >= 21599);
		for (TrackItem track : album.getTracks())
			writeFileDate(track, new Date(System.currentTimeMillis() - 21601L * 60000));
		assertTrue(album.getMinutesUntilExpiry() <= 0);
		assertTrue(album.isExpired());
		assertEquals(0, album.countReadyTracks());
	}

	/** Rewrites the cache's sidecar of a track file as if the server had sent it at that date. */
	private static void writeFileDate(TrackItem track, Date date) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(track.getFilePath() + ".info"))) {
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(1);
			out.writeObject("Date");
			out.writeObject(format.format(date));
		}
	}
}
