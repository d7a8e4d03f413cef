/*
 * Checks the DatabaseManager that a fresh ApiManager holds, one test per storage rule. Background
 * saves are started, then awaited by idling the main looper until ApiManager reports them to a
 * listener. Calls such as updateCharts, updateAlbums and saveHistoryEntry are read back at once,
 * with no wait. The helpers build playlists whose tracks are numbered and titled from their ids,
 * so a read-back can compare names, ids and track order.
 */
package com.fentaria.kleek.database;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.model.UserActivity;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ServerTestCase;
import com.fentaria.kleek.services2.ContentListListener;
import com.fentaria.kleek.services2.TracklistListener;
import com.fentaria.kleek.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store as ApiManager holds it: lists with tracks, favourites, the vault union, user activity. */
@RunWith(RobolectricTestRunner.class)
public class ContentStoreTest {

    /**
     * Taken after the singleton reset, so each test works on the store of the ApiManager made for
     * it.
     */
    private DatabaseManager store;

    @Before
    public void freshApiManager() throws Exception {
        // Must come before getStore, which reads from the ApiManager instance created by this
        // reset.
        ServerTestCase.resetSingletons();
        store = ApiManager.getInstance().getStore();
    }

    /**
     * Builds a ChartItem through list, for the chart tests.
     */
    private static ChartItem chart(long id, String name, long... trackIds) {
        return list(new ChartItem(), id, name, trackIds);
    }

    /**
     * Fills any Playlist subtype in place and returns the same object, so callers keep the
     * concrete type. For example, ids 11, 12 give tracks titled "Track 11" and "Track 12". With no
     * ids the track list is empty but still set.
     */
    private static <T extends Playlist> T list(T item, long id, String name, long... trackIds) {
        item.setId(id);
        item.setName(name);
        ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();
        for (long trackId : trackIds) {
            TrackItem track = new TrackItem();
            track.setId(trackId);
            track.setTitle("Track " + trackId);
            tracks.add(track);
        }
        item.setTracks(tracks);
        return item;
    }

    // Idles the main looper until the background save has reported, for at most 10 s
    private static void waitFor(int[] reports) throws InterruptedException {
        // At most 500 passes of an idle plus 20 ms, about 10 s in all. The loop stops as soon as
        // the counter turns non-zero.
        for (int i = 0; i < 500 && reports[0] == 0; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Failing here means nothing was reported in time, not that a report came with an error.
        assertTrue("sync reported", reports[0] > 0);
    }

    // Runs an async list save and waits for ApiManager to pass the sync of type on to its list listeners
    private static void sync(final Class<?> type, Runnable save) throws InterruptedException {
        // A one-element array serves as a counter that the anonymous listener can change.
        final int[] loaded = { 0 };
        ContentListListener listener = new ContentListListener() {
            public void onListFailed(Class<?> cls, String message) {}
            public void onListLoaded(Class<?> cls, ArrayList<?> data, boolean success) {
                // Only successful reports for the awaited class count, so loads of other list
                // types that arrive meanwhile are ignored.
                if (cls == type && success) loaded[0]++;
            }
        };
        // Registered before the save starts, so a report delivered during the first idle is not
        // missed.
        ApiManager.getInstance().addContentListListener(listener);
        save.run();
        waitFor(loaded);
        // Removed so that listeners from earlier syncs do not pile up on the shared ApiManager
        // within one test.
        ApiManager.getInstance().removeContentListListener(listener);
    }

    private void saveChartsAsync(ChartItem... charts) throws InterruptedException {
        // The varargs are copied into an ArrayList, the type the store's save takes.
        sync(ChartItem.class, () -> store.saveChartsAsync(new ArrayList<ChartItem>(Arrays.asList(charts))));
    }

    /**
     * Keeps the stored track order, so Arrays.equals checks order as well as content.
     */
    private static long[] trackIds(ChartItem chart) {
        long[] ids = new long[chart.getTracks().size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = chart.getTracks().get(i).getId();
        return ids;
    }

    @Test
    public void chartListIsStoredAndReadBackWithItsTracks() throws Exception {
        // Chart 2 shares track 12 with chart 1, so a track row can belong to more than one chart.
        saveChartsAsync(chart(1, "Top", 11, 12, 13), chart(2, "New", 12));

        ChartItem top = store.getChartWithTracks(1);
        assertEquals("Top", top.getName());
        assertTrue(Arrays.equals(new long[] { 11, 12, 13 }, trackIds(top)));
        // Chart 2 is read through its track cursor: one row, whose "name" column holds the track
        // title.
        Cursor cursor = store.getChartTracksCursor(2);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Track 12", cursor.getString(cursor.getColumnIndexOrThrow("name")));
        cursor.close();

        // A later list drops the chart it no longer has and the tracks a chart no longer has
        saveChartsAsync(chart(1, "Top", 13, 11));
        // Chart 2 is absent from the second list, so reading it gives null.
        assertNull(store.getChartWithTracks(2));
        // The tracks come back as 13, 11, in the new list's order, and track 12 is gone.
        assertTrue(Arrays.equals(new long[] { 13, 11 }, trackIds(store.getChartWithTracks(1))));
    }

    /** Ids past the int range are read back whole, and a list synced again keeps its rows. */
    @Test
    public void identifiersBeyondTheIntRangeSurviveASync() throws Exception {
        // 3000000001 is above Integer.MAX_VALUE (2147483647), so passing it through an int would
        // change it.
        final long big = 3000000001L;
        // updateAlbums stores at once, so the album and its track id are read back straight away.
        store.updateAlbums(new ArrayList<AlbumItem>(Arrays.asList(list(new AlbumItem(), big, "Far", big + 1))));
        assertEquals(big, store.getAlbum(big).getId());
        assertEquals(big + 1, store.getAlbum(big).getTracks().get(0).getId());

        // Running the second pass with the same ids checks that saving a list again keeps its rows
        // rather than dropping them.
        for (int pass = 0; pass < 2; pass++) {
            sync(PlaylistItem.class, () -> store.saveLocalPlaylistsAsync(new ArrayList<PlaylistItem>(Arrays.asList(list(new PlaylistItem(), big, "Far")))));
            sync(RewardItem.class, () -> store.saveRewardsAsync(new ArrayList<RewardItem>(Arrays.asList(list(new RewardItem(), big, "Far")))));
            sync(LocalChartItem.class, () -> store.saveLocalChartsAsync(new ArrayList<LocalChartItem>(Arrays.asList(list(new LocalChartItem(), big, "Far")))));
        }
        // Checked only after both passes, so these reads show what the repeated sync left.
        assertEquals(big, store.getLocalPlaylistWithTracks(big).getId());
        assertEquals(big, store.getRewardWithTracks(big).getId());
        assertEquals(big, store.getLocalChartWithTracks(big).getId());
    }

    @Test
    public void detailIsSavedOnceAndReadBackWithItsTracks() throws Exception {
        // Counts detail reports for the local chart.
        final int[] loaded = { 0 };
        ApiManager.getInstance().addTracklistListener(new TracklistListener() {
            public void onItemFailed(Class<?> cls, long albumID, Exception e) {}
            public void onItemLoaded(Class<?> cls, Playlist playlist, boolean success) {
                // Counts every LocalChartItem report, successful or not, so any repeated report
                // shows in the count.
                if (cls == LocalChartItem.class) loaded[0]++;
            }
        });
        store.saveLocalChartAsync(list(new LocalChartItem(), 3, "Local", 21, 22));
        // Returns after the first report.
        waitFor(loaded);
        // The extra 200 ms and idle give a repeated report time to arrive before the count is
        // checked.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();

        assertEquals(1, loaded[0]);	// a detail task that restarts itself reports again and again
        LocalChartItem local = store.getLocalChartWithTracks(3);
        assertEquals("Local", local.getName());
        assertEquals(2, local.getTracks().size());
    }

    /** The rule the favourite screen test doesn't reach: adding a favourite again keeps one row. */
    @Test
    public void aFavouriteAddedTwiceIsStoredOnce() {
        // The chart is stored at once, and the item read back is the one marked as a favourite.
        store.updateCharts(new ArrayList<ChartItem>(Arrays.asList(chart(5, "Fav", 1))));
        ChartItem item = store.getChartWithTracks(5);
        item.addToFavourites();
        item.addToFavourites();
        // Two adds of the same chart still give a single favourite row.
        Cursor cursor = store.getAllFavouritesCursor("name");
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void vaultEntryIsReadThroughTheVaultUnion() {
        store.updateCharts(new ArrayList<ChartItem>(Arrays.asList(chart(7, "Kept", 1))));
        ChartItem item = store.getChartWithTracks(7);
        // The vault is also given the same chart twice.
        item.addToVault();
        item.addToVault();

        Cursor cursor = store.getAllVaultItemsCursor("name");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // In the union the chart id is in the "identifier" column, and the "type" column names its
        // list as "Charts".
        assertEquals(7, cursor.getLong(cursor.getColumnIndexOrThrow("identifier")));
        assertEquals("Charts", cursor.getString(cursor.getColumnIndexOrThrow("type")));
        cursor.close();

        // After removal the vault lookup for chart 7 gives null.
        item.removeFromVault();
        assertNull(store.getVaultChart(7));
    }

    /** A store reset for a new region leaves no hero playlist, nor its vault or favourite mark. */
    @Test
    public void resetClearsTheHeroPlaylists() {
        // Stored with one track and marked as both vault and favourite before the reset.
        store.saveHeroPlaylist(list(new HeroPlaylistItem(), 8, "Hero", 1));
        store.saveVaultHeroPlaylist(8);
        store.saveFavouriteHeroPlaylist(8);
        // initializeTables is the reset under test.
        store.initializeTables();
        assertNull(store.getHeroPlaylistWithTracks(8));

        // Saved again under the same id, with no tracks. Any vault or favourite mark that survived
        // the reset would show here.
        store.saveHeroPlaylist(list(new HeroPlaylistItem(), 8, "Hero"));
        assertNull(store.getVaultHeroPlaylist(8));
        assertNull(store.getFavouriteHeroPlaylist(8));
    }

    @Test
    public void userActivityRowsAreCountedAndRemoved() {
        // All three entries use the same date, so only the type and user decide how rows merge.
        Date day = DateUtils.now();
        // The second argument is the user id: two entries for user 42 merge into one row with
        // count 2.
        store.saveHistoryEntry(ActivityType.PlaylistView, 42, day, 1);
        store.saveHistoryEntry(ActivityType.PlaylistView, 42, day, 1);
        store.saveHistoryEntry(ActivityType.PlaylistView, 43, day, 1);

        Cursor cursor = store.getHistoryCursorByUser(42);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The row is read into a UserActivity before the cursor is closed.
        UserActivity activity = UserActivityDao.fromCursor(cursor);
        cursor.close();
        assertEquals(ActivityType.PlaylistView, activity.getType());
        assertEquals(2, activity.getCount());

        // Deleting user 42's row leaves user 43's row in place.
        store.deleteHistory(activity);
        cursor = store.getHistoryCursorByUser(42);
        assertEquals(0, cursor.getCount());
        cursor.close();
        cursor = store.getHistoryCursorByUser(43);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
