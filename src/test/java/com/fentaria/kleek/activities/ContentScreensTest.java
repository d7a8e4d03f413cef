/*
 * Drives HomeActivity against the test server and checks what the lists, detail screens and vault
 * show, and what reaches the player service, the store and the server. Tests call openHome first,
 * then openSection to pick a menu entry and wait for its rows, then openDetails to tap a row and
 * wait for its tracks. Rows are read by asking the list's adapter for a view, so a test can
 * inspect rows without scrolling. Login, waiting and dialog handling come from the inherited base.
 */
package com.fentaria.kleek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.cache.DownloadRequest;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ServerTestCase;
import com.fentaria.kleek.ui.NewsFragment;

import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The lists, their details and the vault, driven through HomeActivity. */
public class ContentScreensTest extends ScreenTestBase {

    /**
     * Set by openHome; every helper below reads through it, so openHome must run first.
     */
    HomeActivity home;

    void openHome() {
        // Called before the activity is built, so its setup sees the marker.
        notFirstRun();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    View content() {
        // Lists and detail screens both sit in content_container, so list() finds whichever screen
        // is current. It is null while that screen has no list yet, which the waits allow for.
        return home.findViewById(R.id.content_container);
    }

    ListView list() {
        return content().findViewById(android.R.id.list);
    }

    /** The view the list shows at that position (0 is the header), built by its adapter. */
    View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a menu section and waits for its list of count rows (plus the header). */
    void openSection(int title, int count) {
        HomeActivityTest.select(home, title);
        // The count includes the list's header, so 3 playlists wait for 4 rows.
        waitFor(() -> list() != null && list().getCount() == count + 1);
    }

    /** Taps a row's view of that id and waits for the details screen with its tracks. */
    void openDetails(int position, int id, int tracks) {
        // Each test names the view to tap, since a row opens its details through tracklist_layout
        // in the lists but through playlist_layout for vault favourites.
        row(position).findViewById(id).performClick();
        idle();
        // Waiting also for the progress bar to be gone ensures the header's title and the tracks
        // are loaded before assertions.
        waitFor(() -> list() != null && list().getCount() == tracks + 1
                && content().findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    @Test
    public void aListShowsTheServersRowsAndARowOpensItsDetailsWithTracks() {
        openHome();
        openSection(R.string.main_menu_playlists, 3);
        // The server's playlists come in this order, Late Night first. The second row opens
        // Morning Mix with 3 tracks, of which the first and third are checked.
        assertEquals("Late Night", text(row(1), R.id.title));
        assertEquals("Morning Mix", text(row(2), R.id.title));

        openDetails(2, R.id.tracklist_layout, 3);
        assertEquals("Morning Mix", text(content(), R.id.title));
        assertEquals("Paper Moon", text(row(1), R.id.track_title));
        assertEquals("Blue Hours", text(row(3), R.id.track_title));
    }

    @Test
    public void favouriteOnThenOff() {
        openHome();
        openSection(R.string.main_menu_charts, 2);
        openDetails(2, R.id.tracklist_layout, 4);
        assertEquals("Top Tracks", text(content(), R.id.title));	// shown though not a favourite

        // Row 0 is the details header. Chart 2010 is the one opened from row 2, and each click
        // toggles its store entry.
        View favourite = row(0).findViewById(R.id.favourite_button);
        favourite.performClick();
        assertNotNull(ApiManager.getInstance().getStore().getFavouriteChart(2010));
        favourite.performClick();
        assertNull(ApiManager.getInstance().getStore().getFavouriteChart(2010));
    }

    @Test
    public void queueAndPlayHandTheListToThePlayer() {
        openHome();
        openSection(R.string.main_menu_playlists, 3);
        // The bound player service is awaited before play is pressed, since the click hands the
        // list to it. Row 1's list then becomes current as 2041.
        waitFor(() -> home.playerService != null);
        row(1).findViewById(R.id.play_button).performClick();
        waitFor(() -> home.playerService.getCurrentPlaylist() != null && home.playerService.getCurrentPlaylist().getId() == 2041);

        openDetails(2, R.id.tracklist_layout, 3);
        // Queueing from the details of 2040 puts it first among the upcoming lists with all 3
        // tracks, and play then makes it current.
        row(0).findViewById(R.id.queue_button).performClick();
        assertEquals(2040, home.playerService.getUpcomingPlaylists().get(0).getId());
        assertEquals(3, home.playerService.getUpcomingPlaylists().get(0).getTracks().size());
        row(0).findViewById(R.id.play_button).performClick();
        waitFor(() -> home.playerService.getCurrentPlaylist().getId() == 2040);
    }

    @Test
    public void downloadShowsInTheVaultAndIsCancelledRetriedAndDeleted() {
        // Logged in before the activity is built, so the vault section is there to open.
        loggedIn("ann@kleek.example", "secret1");
        ApiManager api = ApiManager.getInstance();
        api.closeMusicCache();	// downloads wait, so their progress stays in view
        openHome();
        openSection(R.string.main_menu_playlists, 3);
        openDetails(2, R.id.tracklist_layout, 3);
        row(0).findViewById(R.id.download_button).performClick();

        // the vault: its header, downloads (1), favourites (0) and rewards (0, none unlocked), each with a header row
        openSection(R.string.main_menu_vault, 4);
        View download = row(2);
        assertEquals("Morning Mix", text(download, R.id.title));
        assertEquals(home.getString(R.string.paused), text(download, R.id.download_action));
        assertEquals(View.VISIBLE, download.findViewById(R.id.downloading_layout).getVisibility());
        // A max of 300 for 3 tracks means 100 progress units per track.
        assertEquals(300, ((ProgressBar) download.findViewById(R.id.download_progressbar)).getMax());	// 3 tracks

        download.findViewById(R.id.download_cancel_button).performClick();
        idle();
        // The row is fetched again after the cancel so its view reflects the new state: progress
        // hidden and retry shown.
        download = row(2);
        assertEquals(View.GONE, download.findViewById(R.id.downloading_layout).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.download_retry_button).getVisibility());

        download.findViewById(R.id.download_retry_button).performClick();
        // Opening the cache only after the retry lets the queued download run to the end. The play
        // button appears once the list is downloaded.
        api.openMusicCache();
        waitFor(() -> row(2).findViewById(R.id.play_button).getVisibility() == View.VISIBLE);
        assertTrue(text(row(2), R.id.available_textview).startsWith("Available for"));

        download = row(2);
        download.findViewById(R.id.more_button).performClick();
        download.findViewById(R.id.delete_textview).performClick();
        idle();
        // Delete asks for confirmation. After confirm, the wait for a count of 4, one fewer than
        // while the download was listed, shows the row is gone.
        confirm();
        waitFor(() -> list().getCount() == 4);
    }

    @Test
    public void aDownloadedListIsCountedOnceWhenComplete() {
        loggedIn("fay@kleek.example", "secret1");
        openHome();
        openSection(R.string.main_menu_playlists, 3);
        openDetails(2, R.id.tracklist_layout, 3);
        row(0).findViewById(R.id.download_button).performClick();
        Playlist list = ApiManager.getInstance().getStore().getLocalPlaylistWithTracks(2040);
        // The count is read only after the list is complete and must be exactly 1 for playlist
        // 2040.
        waitFor(() -> list.isComplete());
        assertEquals(1, recorded(ActivityType.PlaylistDownload, 2040));
    }

    /** A track whose download is cancelled while its cached file is read does not complete its list. */
    @Test
    public void aDownloadCancelledBeforeItCompletesIsNotCounted() {
        loggedIn("gil@kleek.example", "secret1");
        ApiManager api = ApiManager.getInstance();
        Playlist album = storedAlbum();
        for (TrackItem track : album.getTracks())
            track.download(null);
        waitFor(() -> album.isComplete());
        // Every track of the stored album is downloaded first, so the new request below finds its
        // file already cached.
        ServerTestCase.settle();

        TrackItem track = album.getTracks().get(0);
        // A second request for the first track, carrying the track and its album in the Track and
        // Tracklist headers.
        DownloadRequest request = new DownloadRequest(track.getDownloadUrl(), String.valueOf(track.getId()), track.getId() + ".tmf", null);
        Hashtable<String, Object> headers = new Hashtable<String, Object>();
        headers.put("Track", track);
        headers.put("Tracklist", album);
        request.setHeaders(headers);
        api.downloadTrack(request);
        shadowOf(Looper.getMainLooper()).runOneTask();	// the queue starts it: the cached file is read
        // Cancelled right after one main-looper task, before the read can finish, so nothing is
        // recorded for id 101.
        api.cancelTrackDownload(request);
        assertEquals(0, recorded(ActivityType.PlaylistDownload, 101));
    }

    /** A request refused for a stale session brings a login with the stored credentials, and is then answered. */
    @Test
    public void anExpiredSessionIsRenewed() {
        loggedIn("hank@kleek.example", "secret1");
        openHome();
        openSection(R.string.main_menu_playlists, 3);
        // Tokens are expired after the list has loaded, so only the details request meets the
        // stale session. The title check shows it was answered after the renewed login.
        server.expireTokens();
        openDetails(2, R.id.tracklist_layout, 3);
        assertEquals("Morning Mix", text(content(), R.id.title));
    }

    @Test
    public void theChartsOfferOnlyTheTitleSort() {
        openHome();
        openSection(R.string.main_menu_charts, 2);
        Menu menu = shadowOf(home).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.menu_title_az));
        // On the charts the title sort is offered and the genre sort is absent from the options
        // menu.
        assertNull(menu.findItem(R.id.menu_genre_az));
    }

    @Test
    public void aFavouriteOpensFromTheVault() {
        loggedIn("bob@kleek.example", "secret1");
        ApiManager api = ApiManager.getInstance();
        // The store must hold playlist 2040 before addToFavourites, so the catalogue is requested
        // and awaited first.
        api.requestPlaylists();
        waitFor(() -> api.getStore().getLocalPlaylistWithTracks(2040) != null);
        api.getStore().getLocalPlaylistWithTracks(2040).addToFavourites();	// makes it a favourite
        openHome();
        openSection(R.string.main_menu_vault, 4);

        // In the vault the favourite is at row 3, after the download section's rows, and it opens
        // through playlist_layout.
        assertEquals("Morning Mix", text(row(3), R.id.title));
        openDetails(3, R.id.playlist_layout, 3);
        assertEquals("Morning Mix", text(content(), R.id.title));
    }

    /** Rewards show once the recorded playback has unlocked them, and then open. */
    @Test
    public void aRewardShowsOnceUnlockedAndOpensItsDetails() {
        loggedIn("cat@kleek.example", "secret1");
        openHome();
        // A count of 3 means only the section headers before any playback is recorded.
        openSection(R.string.main_menu_vault, 3);	// the headers alone
        ApiManager.getInstance().recordPlaybackTime(60);	// a minute of playback, as the tracker posts it
        // The server keys playback seconds by the user id as a string. Once 60 is stored there,
        // the vault is reopened and the reward appears at row 4.
        waitFor(() -> Long.valueOf(60).equals(server.getPlaybackSeconds().get(String.valueOf(ApiManager.getInstance().getUserId()))));
        openSection(R.string.main_menu_vault, 4);

        assertEquals("Bronze Reward", text(row(4), R.id.title));
        openDetails(4, R.id.tracklist_layout, 2);
        assertEquals("Bronze Reward", text(content(), R.id.title));
        assertEquals("Rooftop Rain", text(row(1), R.id.track_title));
    }

    @Test
    public void aVaultItemShowsItsTracksStates() {
        loggedIn("dan@kleek.example", "secret1");
        ApiManager api = ApiManager.getInstance();
        Playlist album = storedAlbum();
        // Only the first track is downloaded before the cache is closed, so downloadTracklist
        // leaves the rest waiting.
        album.getTracks().get(0).download(null);
        waitFor(() -> album.getTracks().get(0).isDownloaded());
        api.closeMusicCache();
        openHome();
        home.downloadTracklist(album);

        openSection(R.string.main_menu_vault, 4);
        row(2).findViewById(R.id.playlist_layout).performClick();
        idle();
        // Four rows are the header plus the album's three tracks. Row 1 is downloaded and row 2 is
        // paused behind the closed cache.
        waitFor(() -> list().getCount() == 4);
        assertEquals("Night Lanterns", text(content(), R.id.title));
        assertEquals(home.getString(R.string.vault_downloaded), text(row(1), R.id.download_status));
        View second = row(2);
        assertEquals(home.getString(R.string.paused), text(second, R.id.download_status));

        // The same view, second, is checked after the cancel and again after the retry, so its
        // status text changes in place without the row being fetched again.
        second.findViewById(R.id.download_cancel_button).performClick();
        idle();
        assertEquals(home.getString(R.string.vault_not_downloaded), text(second, R.id.download_status));
        second.findViewById(R.id.download_retry_button).performClick();
        api.openMusicCache();
        waitFor(() -> text(second, R.id.download_status).equals(home.getString(R.string.vault_downloaded)));
    }

    /** The genre sort stays, and stays checked, when the list shows again after its details. */
    @Test
    public void theGenreSortStaysWhenTheListShowsAgain() {
        openHome();
        openSection(R.string.main_menu_playlists, 3);
        // Picking the genre sort reorders the list, putting Road Trip first.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(home).getOptionsMenu().findItem(R.id.menu_genre_az));
        assertEquals("Road Trip", text(row(1), R.id.title));	// Ambient

        openDetails(1, R.id.tracklist_layout, 2);
        // After going back, both the order and the checked menu item must still be there.
        HomeScreenTest.back(home);
        assertEquals("Road Trip", text(row(1), R.id.title));
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.menu_genre_az).isChecked());
    }

    /** Leaving a screen closes its cursors: the vault's three sections, and a list's details. */
    @Test
    public void leavingAScreenClosesItsCursors() {
        loggedIn("eve@kleek.example", "secret1");
        openHome();
        openSection(R.string.main_menu_vault, 3);	// the headers alone
        ServerTestCase.settle();
        Cursor[] sections = new Cursor[3];
        // Positions 1 to 3 of the vault list are its three section adapters, each holding one
        // cursor. Switching to playlists must close all of them.
        for (int i = 0; i < 3; i++)
            sections[i] = ((CursorAdapter) list().getItemAtPosition(i + 1)).getCursor();
        openSection(R.string.main_menu_playlists, 3);
        for (Cursor cursor : sections)
            assertTrue(cursor.isClosed());

        openDetails(2, R.id.tracklist_layout, 3);
        ServerTestCase.settle();
        // The tracks list wraps its cursor adapter in a HeaderViewListAdapter, so the cursor is
        // taken from the wrapped adapter. Going back must close it.
        Cursor tracks = ((CursorAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getCursor();
        HomeScreenTest.back(home);
        assertTrue(tracks.isClosed());
    }

    /** A news row bound again to an item without a picture shows none. */
    @Test
    public void aNewsRowReboundToAnItemWithoutAPictureShowsNone() {
        openHome();
        home.showDetails(new NewsFragment());
        idle();
        // Four rows are the header plus three news items.
        waitFor(() -> list() != null && list().getCount() == 4);
        View news = row(1);
        AssetImageView icon = news.findViewById(R.id.icon);
        // The icon is given a size by hand, which its image needs before it appears.
        icon.layout(0, 0, 100, 100);
        waitFor(() -> icon.getImage() != null);

        // Rebinding the same row view to position 3 must clear the picture the first item left in
        // the icon.
        list().getAdapter().getView(3, news, list());
        assertEquals("Kleek comes to Northland", text(news, R.id.title));
        assertNull(((BitmapDrawable) icon.getImageView().getDrawable()).getBitmap());
    }

    /** Content gone from the server is announced and dropped from the store, and its alert returns to the list. */
    @Test
    public void contentGoneFromTheServerIsAnnounced() {
        openHome();
        openSection(R.string.main_menu_playlists, 3);
        // The setting now names territory 228 (written directly, so the stored lists stay), whose
        // catalogue lacks them
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("TerritoryId", "228").commit();
        // Opening details now uses territory 228. The missing content brings the failed-fetching
        // dialog, and the store keeps 2 lists until the dialog is dismissed.
        row(2).findViewById(R.id.tracklist_layout).performClick();
        idle();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(home.getString(R.string.failed_fetching_content), shadowOf(dialog()).getMessage().toString());
        Cursor stored = ApiManager.getInstance().getStore().getPlaylistsCursor("name");
        assertEquals(2, stored.getCount());
        stored.close();
        // The list shown again asks for 228's catalogue, which then replaces the stored lists.
        confirm();
        waitFor(() -> list() != null && list().getCount() > 1);
        // After confirm, the list reloads from 228's catalogue, and Late Night is again the first
        // row.
        assertEquals("Late Night", text(row(1), R.id.title));
    }
}
