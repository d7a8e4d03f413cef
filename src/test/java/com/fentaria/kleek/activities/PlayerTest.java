/*
 * Tests playback through HomeActivity and its bound MediaPlayerTracklistService: starting lists,
 * the mini and fullscreen players, skips and the skip limit, media buttons, notification actions,
 * headset unplug, cached and prelisten streams, and activity tracking. Before each test the
 * MediaPlayer shadow is set to fail any call its state forbids and to report every source as a
 * one-minute track, recording each source in sources. openHome waits for the service binding and
 * for home's content to be stored. playing and streamed then wait on the service's state together
 * with its current title or the last loaded source.
 */
package com.fentaria.kleek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.ControlsManager;
import com.fentaria.kleek.controls.PlayerState;
import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.services.MediaPlayerTracklistService;
import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ServerTestCase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The players through HomeActivity and the bound service; Robolectric's MediaPlayer plays every
 * source for a minute and refuses calls its state does not allow.
 */
public class PlayerTest extends ScreenTestBase {

    /**
     * Every data source the player loads, in load order; tests read the last one as the current
     * stream.
     */
    final List<DataSource> sources = new ArrayList<DataSource>();
    ActivityController<HomeActivity> controller;
    HomeActivity home;
    MediaPlayerTracklistService service;

    @Before
    public void playableMedia() {
        // A call the player's state does not allow fails the test, as it fails on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            // A duration of 60000 ms with a preparation delay of 0, so every source prepares at
            // once and plays for a minute.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    void openHome() {
        notFirstRun();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The service comes from an asynchronous binding, so playerService is awaited before it is
        // read.
        waitFor(() -> home.playerService != null);
        service = home.playerService;
        // Home's content is stored before a test plays
        ServerTestCase.settle();
    }

    /** Album 101 as a list without tracks: the player loads them first. */
    static Playlist album() {
        AlbumItem album = new AlbumItem();
        // Only the id is set, so the player must fetch the album's tracks before playing.
        album.setId(101);
        return album;
    }

    void playing(String title) {
        // Matching the title as well keeps the wait from ending on an earlier track's playback.
        waitFor(() -> service.getState() == PlayerState.Playing && service.getCurrentTrack().getTitle().equals(title));
    }

    DataSource stream(String path) {
        // Builds the address the player is expected to load for a path on the local server, for
        // equality checks against recorded sources.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("http://127.0.0.1:" + server.getPort() + path));
    }

    String text(int id) {
        return ((TextView) home.findViewById(R.id.player_container).findViewById(id)).getText().toString();
    }

    @Test
    public void aListPlaysItsFirstTrackAndTheMiniPlayerShowsIt() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        // A logged-in user gets the full stream path for track 1001.
        assertEquals(stream("/media/stream/1001"), sources.get(sources.size() - 1));
        assertEquals("Paper Moon", text(R.id.playlist_name_textview));
        assertEquals("The Lantern Band", text(R.id.playlist_curator_textview));
    }

    @Test
    public void aPlayFromHomeAsksThenPlaysTheList() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        View cell = home.findViewById(R.id.playlist_cell1);
        waitFor(() -> cell.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        click(cell, R.id.play_button);
        // The play button asks first, and pressing the dialog's positive button starts playlist
        // 2040.
        press(DialogInterface.BUTTON_POSITIVE);
        playing("Paper Moon");
        assertEquals(2040, service.getCurrentPlaylist().getId());
    }

    @Test
    public void theMiniPlayerPausesAndResumes() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        click(home.findViewById(R.id.player_container), R.id.play_button);
        // The mini player's play button switches between Paused and Playing with no wait in
        // between.
        assertEquals(PlayerState.Paused, service.getState());
        click(home.findViewById(R.id.player_container), R.id.play_button);
        assertEquals(PlayerState.Playing, service.getState());
    }

    @Test
    public void nextMovesOnAndTheSeventhSkipInAnHourIsRefusedWithTheAlert() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        click(home.findViewById(R.id.player_container), R.id.next_button);
        playing("Slow River");

        // Five more skips are recorded after the one click, making six in the hour, so the next
        // click is the seventh.
        for (int i = 0; i < 5; i++)
            ApiManager.getInstance().recordTrackSkipped();
        click(home.findViewById(R.id.player_container), R.id.next_button);
        // The refused skip keeps the current track and starts an intent with a playerError extra;
        // handing it to home as a new intent shows the skips-used dialog.
        assertEquals("Slow River", service.getCurrentTrack().getTitle());
        Intent refused = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(refused.hasExtra("playerError"));
        controller.newIntent(refused);
        idle();
        assertEquals(home.getString(R.string.skips_used_title), HomeActivityTest.shadowTitle());
    }

    /** Home shown again while its album plays: the album's Home summary, without tracks, changes nothing. */
    @Test
    public void aHomeRefreshLeavesThePlayingAlbumAlone() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        // Leaving Home and coming back makes it refresh while the album plays.
        HomeActivityTest.select(home, R.string.main_menu_playlists);
        HomeActivityTest.select(home, R.string.main_menu_home);
        ServerTestCase.settle();
        assertEquals(PlayerState.Playing, service.getState());
        // The playing album keeps its three loaded tracks instead of taking the track-less
        // summary.
        assertEquals(3, service.getCurrentPlaylist().getTracks().size());
    }

    /** A media button's press sends a key-down and a key-up: one skip. */
    @Test
    public void aMediaNextPressSkipsOneTrack() throws Exception {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        // Down then up is one press, and only one skip must follow.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        playing("Slow River");
    }

    /** Sends a media button's key event to the service's session callback, as the system does. */
    void mediaKey(int action, int code) throws Exception {
        // The session and its callback are private fields, so reflection reads them and casts the
        // callback to the platform MediaSession.Callback.
        Field session = MediaPlayerTracklistService.class.getDeclaredField("mediaSession");
        session.setAccessible(true);
        Field callback = MediaSessionCompat.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((MediaSession.Callback) callback.get(session.get(service))).onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        idle();
    }

    /** The list starts again once it ended; a play after a stop mid-list replays that track. */
    @Test
    public void anEndedListStartsAgainOnceThenPlayReplaysTheStoppedTrack() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        // Two nexts from track 1001 reach 1003, the album's last track.
        streamed(1001);
        View player = home.findViewById(R.id.player_container);
        click(player, R.id.next_button);
        click(player, R.id.next_button);
        streamed(1003);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));	// the last track ends
        assertEquals(PlayerState.Stopped, service.getState());
        // Play after the list ended starts again at its first track.
        click(player, R.id.play_button);
        streamed(1001);
        click(player, R.id.next_button);
        streamed(1002);
        service.stopPlayback();	// as a failed stream stops it
        // Play after a mid-list stop replays the stopped track, 1002, rather than moving on.
        click(player, R.id.play_button);
        streamed(1002);
    }

    /** Waits until that track's stream is the last one loaded and plays. */
    void streamed(long track) {
        // DataSource equality compares the recorded source with the expected stream address.
        waitFor(() -> service.getState() == PlayerState.Playing && sources.get(sources.size() - 1).equals(stream("/media/stream/" + track)));
    }

    @Test
    public void theArtworkExpandsTheFullscreenPlayerWhoseBarSetsTheVolume() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        click(home.findViewById(R.id.player_container), R.id.playlist_imageview);
        assertEquals(View.GONE, home.findViewById(R.id.player_container).getVisibility());
        View fullscreen = home.findViewById(R.id.content_container);
        assertEquals("Paper Moon", ((TextView) fullscreen.findViewById(R.id.playlist_name_textview)).getText().toString());

        SeekBar volume = fullscreen.findViewById(R.id.volume_seekbar);
        // The bar starts at 100, and a user change to 40 sets the controls' volume to 0.4, so
        // progress maps to a fraction from 0 to 1.
        assertEquals(100, volume.getProgress());
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals(0.4f, ControlsManager.getInstance().getVolume(), 0.001f);
    }

    /** The hidden mini player and the fullscreen player both hear the service; one play is one record. */
    @Test
    public void aPlayIsRecordedOnceWhileTheFullscreenPlayerShows() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        click(home.findViewById(R.id.player_container), R.id.playlist_imageview);
        click(home.findViewById(R.id.content_container), R.id.next_button);
        playing("Slow River");
        waitFor(() -> recorded(ActivityType.TrackPlay, 1002) > 0);	// the track is current before it is loaded
        // Both players hear the service, yet the play is recorded only once.
        assertEquals(1, recorded(ActivityType.TrackPlay, 1002));
    }

    @Test
    public void nextWhileAStreamStillPreparesMovesOn() {
        sources.clear();
        // A preparation delay of -1 keeps every source in Preparing, so next is tested while the
        // stream is never ready.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, -1);	// never prepared
        });
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        waitFor(() -> sources.contains(stream("/media/stream/1001")));
        assertEquals(PlayerState.Preparing, service.getState());
        click(home.findViewById(R.id.player_container), R.id.next_button);
        waitFor(() -> sources.contains(stream("/media/stream/1002")));
        // Next during preparation still loads track 1002, and the player stays Preparing on it.
        assertEquals(PlayerState.Preparing, service.getState());
    }

    @Test
    public void aDownloadedTrackPlaysFromTheCache() {
        loggedIn("pia@kleek.example", "secret1");
        Playlist album = storedAlbum();
        TrackItem first = album.getTracks().get(0);
        // The first track is downloaded before home opens, so the player must load it from the
        // cache rather than from either stream address.
        first.download(null);
        waitFor(() -> first.isDownloaded());

        openHome();
        home.sendToPlayer(album, false);
        playing("Paper Moon");
        DataSource played = sources.get(sources.size() - 1);
        assertFalse(played.equals(stream("/media/stream/1001")));
        assertFalse(played.equals(stream("/media/prelisten/1001")));
    }

    @Test
    public void aGuestPlaysThePrelistenAddress() {
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        // Without a login the player loads the prelisten address instead of the stream.
        assertEquals(stream("/media/prelisten/1001"), sources.get(sources.size() - 1));
    }

    @Test
    public void theNotificationsPauseAndNextActOnThePlayer() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");

        // Action 0 pauses, and action 1 skips to the next track.
        notificationAction(0);
        assertEquals(PlayerState.Paused, service.getState());
        notificationAction(1);
        playing("Slow River");
    }

    /** Sends the playback notification's action at that index to the service, as the system does. */
    void notificationAction(int action) {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 201, and its action's saved intent is replayed
        // through onStartCommand.
        Notification notification = shadowOf(manager).getNotification(201);
        service.onStartCommand(shadowOf(notification.actions[action].actionIntent).getSavedIntent(), 0, 1);
        idle();
    }

    @Test
    public void unpluggingTheHeadsetPauses() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        // A headset-plug broadcast with state 0 means unplugged and must pause playback.
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertEquals(PlayerState.Paused, service.getState());
    }

    @Test
    public void thePlayedTrackReachesActivityTracking() {
        loggedIn("pia@kleek.example", "secret1");
        openHome();
        home.sendToPlayer(album(), false);
        playing("Paper Moon");
        waitFor(() -> recorded(ActivityType.TrackPlay, 1001) > 0);
        ActivityTracker.getInstance().run();	// the tracker's next dispatch pass, due in 15 s
        // Passes once the server has a posted trackplayed activity for track 1001.
        waitFor(() -> {
            for (Map<String, Object> posted : server.getActivities())
                if (posted.get("activitytype").equals("trackplayed") && ((Number) posted.get("id")).longValue() == 1001)
                    return true;
            return false;
        });
    }
}
