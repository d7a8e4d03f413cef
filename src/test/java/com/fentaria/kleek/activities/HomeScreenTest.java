/*
 * Checks the home screen's content against the test content server: playlist and chart cells, the
 * hero and competition slides in the swipe flipper, the vault column, the competition entry form
 * and the territory prompt. Each test opens home past its first run and waits for server data to
 * reach the views. It then taps or types as a user would, and reads back the views, the ApiManager
 * store or what the server recorded. The helpers playlist, text and hero read cell contents and
 * give null while a cell is empty, so they can sit inside waitFor conditions.
 */
package com.fentaria.kleek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.controls.HeroPlaylistCell;
import com.fentaria.kleek.controls.HomeAlbumCell;
import com.fentaria.kleek.controls.HomeChartCell;
import com.fentaria.kleek.controls.HomePlaylistCell;
import com.fentaria.kleek.controls.HomeVaultColumn;
import com.fentaria.kleek.controls.SwipeViewFlipper;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.server.ContentServer;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ServerTestCase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeScreenTest extends ScreenTestBase {

    HomeActivity openHome() {
        notFirstRun();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static String playlist(HomeActivity home, int id) {
        HomePlaylistCell cell = home.findViewById(id);
        // A cell with no bound playlist yields null rather than throwing, so callers can poll it
        // during loading and also assert an unused cell.
        return cell.getPlaylist() == null ? null : cell.getPlaylist().getName();
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Scans the flipper's children for the first hero cell so the test does not depend on its
     * position; returns null until one is added.
     */
    static String hero(SwipeViewFlipper flipper) {
        for (int i = 0; i < flipper.getChildCount(); i++) {
            if (flipper.getChildAt(i) instanceof HeroPlaylistCell)
                return ((HeroPlaylistCell) flipper.getChildAt(i)).getPlaylist().getName();
        }
        return null;
    }

    @Test
    public void theHomeScreenFillsItsCellsAndHeroSlideFromTheServer() {
        HomeActivity home = openHome();
        SwipeViewFlipper flipper = home.findViewById(R.id.viewFlipper);
        // Cell 1's playlist and the hero slide are filled separately, so both are awaited before
        // any assertion.
        waitFor(() -> "Morning Mix".equals(playlist(home, R.id.playlist_cell1)) && hero(flipper) != null);

        assertEquals("Late Night", playlist(home, R.id.playlist_cell2));
        // With the content served here, the third playlist cell is expected to stay empty.
        assertNull(playlist(home, R.id.playlist_cell3));
        assertEquals("Top Tracks", ((HomeChartCell) home.findViewById(R.id.chart_cell1)).getChart().getName());
        // The second chart cell is checked through its title view rather than its model, which
        // covers the bind to the view.
        assertEquals("Rising", text(home.findViewById(R.id.chart_cell2), R.id.title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.playlist_cell1).findViewById(R.id.container).getVisibility());
        assertEquals("Hero: Weekend", hero(flipper));
    }

    @Test
    public void aCellTapOpensItsItem() {
        HomeActivity home = openHome();
        waitFor(() -> playlist(home, R.id.playlist_cell2) != null);

        home.findViewById(R.id.playlist_cell2).performClick();
        idle();
        View details = home.findViewById(R.id.content_container);
        // The details must show the playlist's title and more than one list row before the wait
        // ends.
        waitFor(() -> details.findViewById(R.id.title) != null && "Late Night".equals(text(details, R.id.title))
                && ((ListView) details.findViewById(android.R.id.list)).getCount() > 1);
    }

    @Test
    public void aTapOnAnEmptyVaultColumnIsDropped() {
        HomeActivity home = openHome();
        // Column 1 has no tracklist yet, so its tap is dropped and the vault cell stays in the
        // content container.
        home.findViewById(R.id.column_1).performClick();
        idle();
        assertNotNull(home.findViewById(R.id.content_container).findViewById(R.id.vault_cell1));
    }

    /** Opens the first playlist cell's details and waits for its tracks. */
    static ListView openFirstPlaylist(HomeActivity home) {
        home.findViewById(R.id.playlist_cell1).performClick();
        idle();
        ListView details = home.findViewById(R.id.content_container).findViewById(android.R.id.list);
        // The wait ends when the list shows four rows, the count this test expects for the first
        // playlist's full details.
        waitFor(() -> details.getCount() == 4);
        return details;
    }

    /** Back, as Activity.onBackPressed does it (Robolectric's shadow only finishes). */
    static void back(HomeActivity home) {
        // popBackStackImmediate applies the pop synchronously, so the home views exist again
        // before the assertions.
        home.getFragmentManager().popBackStackImmediate();
        idle();
    }

    /** Back rebuilds the home's view: it shows the stored lists again, and the list just downloaded in the vault cell. */
    @Test
    public void backFromTheDetailsShowsTheStoredContentAndTheNewDownload() {
        loggedIn("ivy@kleek.example", "secret1");
        HomeActivity home = openHome();
        // Both the home playlists and the two regions must be stored before the details are first
        // visited.
        waitFor(() -> "Morning Mix".equals(playlist(home, R.id.playlist_cell1)) && ApiManager.getInstance().getStore().getTerritories().size() == 2);
        ServerTestCase.settle();
        openFirstPlaylist(home);
        back(home);	// the regions' answer had asked for one more refresh at the next start: this one

        ListView details = openFirstPlaylist(home);
        details.getAdapter().getView(0, null, details).findViewById(R.id.download_button).performClick();
        // The download is done once the store's local copy of playlist 2040 with its tracks
        // reports complete.
        waitFor(() -> ApiManager.getInstance().getStore().getLocalPlaylistWithTracks(2040).isComplete());
        server.stop();	// the store alone fills the home now
        back(home);
        // With the server stopped, cell 1 still shows and the vault column holds the downloaded
        // list, so both come from the local store.
        assertEquals(View.VISIBLE, home.findViewById(R.id.playlist_cell1).findViewById(R.id.container).getVisibility());
        assertEquals("Morning Mix", ((HomeVaultColumn) home.findViewById(R.id.column_1)).getTracklist().getName());
    }

    @Test
    public void theCompetitionSlideShowsAndAnEntryNeedsAValidEmail() {
        HomeActivity home = openHome();
        SwipeViewFlipper flipper = home.findViewById(R.id.viewFlipper);
        View slide = home.findViewById(R.id.competitionLayout);
        // The slide is only used once it sits in the flipper and its text has been filled in.
        waitFor(() -> slide.getParent() == flipper && text(slide, R.id.competitionTextView).startsWith("Enter your email"));
        // The slide is brought to the front before its button is clicked.
        flipper.setDisplayedChild(flipper.indexOfChild(slide));
        click(slide, R.id.competitionButton);

        View form = home.findViewById(R.id.competitionEmailAddressEditText).getRootView();
        type(form, R.id.competitionEmailAddressEditText, "not an email");
        click(form, R.id.competitionEnterButton);
        // An address that fails validation shows the error dialog and sends nothing to the server.
        assertEquals(home.getString(R.string.competition_email_address_error_title), HomeActivityTest.shadowTitle());
        assertTrue(server.getCompetitionEntries().isEmpty());

        type(form, R.id.competitionEmailAddressEditText, "fan@kleek.example");
        click(form, R.id.competitionEnterButton);
        // The form disappears once the entry is accepted; the server then holds the email and
        // competition id 2080.
        waitFor(() -> home.findViewById(R.id.competitionEmailAddressEditText) == null);
        Map<String, Object> entry = server.getCompetitionEntries().get(0);
        assertEquals("fan@kleek.example", entry.get("email"));
        assertEquals(2080L, ((Number) entry.get("competitionid")).longValue());
        assertEquals(home.getString(R.string.competition_success_title), HomeActivityTest.shadowTitle());
    }

    /** A form opened with no competition, as one restored after recreation, says the entry failed. */
    @Test
    public void anEntryWithNoCompetitionFails() {
        HomeActivity home = openHome();
        // Passing null opens the entry form with no competition behind it.
        home.onCompetitionSelected(null);
        idle();
        View form = home.findViewById(R.id.competitionEmailAddressEditText).getRootView();
        type(form, R.id.competitionEmailAddressEditText, "fan@kleek.example");
        click(form, R.id.competitionEnterButton);
        assertEquals(home.getString(R.string.competition_failure_title), HomeActivityTest.shadowTitle());
    }

    /** A cell's image loads on the next bind after a failed download, and an album without one shows none. */
    @Test
    public void aCellsImageIsRetriedAfterAFailureAndClearedForAnAlbumWithoutOne() {
        // The cell is built on the application context, outside any activity, and its image view
        // is laid out at 100 by 100 pixels so it has a nonzero size.
        HomeAlbumCell cell = new HomeAlbumCell(RuntimeEnvironment.getApplication());
        AssetImageView image = cell.findViewById(R.id.image);
        image.layout(0, 0, 100, 100);
        AlbumItem album = new AlbumItem();
        // The preview address is the server's base URL with the content base path replaced by the
        // image path.
        album.setPreview(server.baseUrl().replace(ContentServer.BASE_PATH, "/images/album/101.png"));
        cell.setAlbum(album);
        // The first bind runs while the server refuses images, and settle lets that failure finish
        // before images come back.
        server.setImagesDown(true);
        cell.bindAlbum();
        ServerTestCase.settle();
        server.setImagesDown(false);
        // This second bind must start a new download, so a failed load is not remembered as done.
        cell.bindAlbum();
        waitFor(() -> image.getImage() != null);

        cell.setAlbum(new AlbumItem());
        cell.bindAlbum();
        // An album with no preview leaves the image view holding a BitmapDrawable whose bitmap is
        // null.
        assertNull(((BitmapDrawable) image.getImageView().getDrawable()).getBitmap());
    }

    @Test
    public void withNoTerritoryStoredTheHomeScreenAsksForOne() {
        // An empty stored TerritoryId counts as none, so home prompts for a region when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("TerritoryId", "").commit();
        HomeActivity home = openHome();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(home.getString(R.string.territory_dialog_title), HomeActivityTest.shadowTitle());

        // Picking row 1 of the region list stores its id, 228, in ApiManager.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("228", ApiManager.getInstance().getTerritoryId());
    }
}
