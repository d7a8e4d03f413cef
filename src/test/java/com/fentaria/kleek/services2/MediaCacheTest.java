package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fentaria.kleek.cache.DownloadRequest;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

/** Track and image downloads into the caches, and offline expiry. */
public class MediaCacheTest extends ServerTestCase {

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
		second.cancelQueuedDownload();	// cancels a queued or running download
		// The cancelled second track reports failure; the first then finishes successfully.
		await("onTrackDownloadFinished", second, false);
		await("onTrackDownloadFinished", first, true);
		assertNotNull(find("onTrackDownloadProgress", first));
		assertTrue(first.isDownloaded());
		assertFalse(second.isDownloaded());
		// 32044 bytes is the full size served for this track, so a cut-off file fails here.
		assertEquals(32044, new File(first.getFilePath()).length());
		waitFor(() -> first.getArtwork(16, 16) != null);

		first.deleteFile();	// deletes the cached file
		assertFalse(first.isDownloaded());

		// An offline list expires 21600 minutes after its newest file
		album.downloadTracks();
		waitFor(() -> album.countReadyTracks() == 3);
		assertTrue(album.isComplete());
		// Allows a minute lost between download and check out of the 21600.
		assertTrue(album.getMinutesUntilExpiry() >= 21599);
		for (TrackItem track : album.getTracks())
			writeFileDate(track, new Date(System.currentTimeMillis() - 21601L * 60000));
		assertTrue(album.getMinutesUntilExpiry() <= 0);
		assertTrue(album.isExpired());
		// Expired files no longer count as ready.
		assertEquals(0, album.countReadyTracks());
	}

	/** A download whose connection is refused is reported paused, and resuming the cache starts it again. */
	@Test
	public void aRefusedDownloadIsPausedAndResumed() throws Exception {
		TrackItem track = loadAlbum().getTracks().get(0);
		int port;
		// The socket is closed at once, so a connection to this port is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		api.downloadTrack(request(track, "http://127.0.0.1:" + port + "/media/stream/1"));
		await("onTrackDownloadStarted", track);
		// Cleared so the next await sees the restart, not the first start.
		events.clear();
		// Reopening the cache resumes its paused downloads.
		api.closeMusicCache();
		api.openMusicCache();
		await("onTrackDownloadStarted", track);
	}

	/** A download still running when the queue finds the network gone is not started again on resume. */
	@Test
	public void aDownloadRunningWhenTheNetworkGoesIsNotRestarted() throws Exception {
		Playlist album = loadAlbum();
		// The latch holds the response open, so the first download is still running when the
		// network goes.
		CountDownLatch answer = new CountDownLatch(1);
		AtomicInteger requests = new AtomicInteger();
		HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		held.createContext("/", ex -> {
			requests.incrementAndGet();
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		held.start();
		api.downloadTrack(request(album.getTracks().get(0), "http://127.0.0.1:" + held.getAddress().getPort() + "/track"));
		// Waits until the held server has the request, so the download is surely running.
		waitFor(() -> requests.get() == 1);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network: the queue sees the device offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		album.getTracks().get(1).download(null);	// its pump finds no network and pauses the queue
		shadowOf(Looper.getMainLooper()).idle();
		// Restored before the cache reopens, so the queued second track can go.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		api.openMusicCache();
		// Released only after the resume, so a restart of the first download would show up as a
		// second request.
		answer.countDown();
		await("onTrackDownloadFinished", album.getTracks().get(1), true);
		held.stop(0);
		// Exactly one request: the running download was not started again on resume.
		assertEquals(1, requests.get());
	}

	private static DownloadRequest request(TrackItem track, String url) {
		DownloadRequest request = new DownloadRequest(url, "test" + track.getId(), "test" + track.getId() + ".tmf", null);
		Hashtable<String, Object> headers = new Hashtable<String, Object>();
		headers.put("Track", track);
		// The track travels in the request headers under "Track"; the awaited events name this
		// track.
		request.setHeaders(headers);
		return request;
	}

	/** Rewrites the cache's sidecar of a track file as if the server had sent it at that date. */
	private static void writeFileDate(TrackItem track, Date date) throws Exception {
		// The HTTP date format in GMT; Locale.US keeps the day and month names English whatever
		// the default locale.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(track.getFilePath() + ".info"))) {
			// This layout, three ints then a header name and value, must match how the cache reads
			// the sidecar, or the date is not found.
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(1);
			out.writeObject("Date");
			out.writeObject(format.format(date));
		}
	}
}
