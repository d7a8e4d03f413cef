/*
 * Drives HomeActivity under Robolectric through its side menu, settings, logout and back handling.
 * openHome marks the app as past its first run before building the activity. select finds a menu
 * row by its title text, taps it and lets queued work run, so each test reaches a section the way
 * a user does. shadowTitle reads the title of the dialog now shown, and the other screen tests use
 * it too.
 */
package com.fentaria.kleek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.fentaria.kleek.R;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.services2.ApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends ScreenTestBase {

    HomeActivity openHome() {
        notFirstRun();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void select(HomeActivity home, int title) {
        ListView menu = home.findViewById(android.R.id.list);
        int row = menuRow(menu, home.getString(title));
        // performItemClick needs the row's view, position and id, as the ListView itself would
        // pass them.
        menu.performItemClick(menu.getChildAt(row), row, menu.getItemIdAtPosition(row));
        idle();
    }

    @Test
    public void aMenuItemSwitchesTheSection() {
        HomeActivity home = openHome();
        // The logout row belongs to the settings section, so its absence shows the start section
        // is another one.
        assertNull(home.findViewById(R.id.settings_logout_textview));

        select(home, R.string.main_menu_settings);
        // The settings view is looked up inside the content container, and the menu container is
        // hidden once a section is picked.
        assertNotNull(home.findViewById(R.id.content_container).findViewById(R.id.settings_logout_textview));
        assertEquals(View.GONE, home.findViewById(R.id.menu_container).getVisibility());
    }

    @Test
    public void settingsChangeTheRegionAfterTheConfirmAndStoreEachQuality() {
        ApiManager api = ApiManager.getInstance();
        HomeActivity home = openHome();
        // The region spinner needs both regions, so the test waits until the store holds two
        // before opening settings.
        waitFor(() -> api.getStore().getTerritories().size() == 2);
        select(home, R.string.main_menu_settings);

        Spinner region = home.findViewById(R.id.territoriesSpinner);
        // Picks whichever of the first two regions is not current: row 1 if row 0 is current,
        // otherwise row 0.
        int other = ((Category) region.getItemAtPosition(0)).getId().equals(api.getTerritoryId()) ? 1 : 0;
        String otherId = ((Category) region.getItemAtPosition(other)).getId();
        region.setSelection(other);
        idle();
        // Selecting a region alone does not change it; the change only takes effect after the
        // dialog is confirmed.
        assertFalse(otherId.equals(api.getTerritoryId()));
        confirm();
        assertEquals(otherId, api.getTerritoryId());

        ((Spinner) home.findViewById(R.id.streaming_quality_spinner)).setSelection(1);
        ((Spinner) home.findViewById(R.id.download_quality_spinner)).setSelection(0);
        idle();
        // Row 1 of the streaming spinner stores Medium and row 0 of the download spinner stores
        // High, each read back through ApiManager.
        assertEquals("Medium", api.getStreamQuality());
        assertEquals("High", api.getDownloadQuality());
    }

    @Test
    public void logoutEndsTheSession() {
        loggedIn("eve@kleek.example", "secret1");
        HomeActivity home = openHome();
        select(home, R.string.main_menu_settings);

        home.findViewById(R.id.settings_logout_textview).performClick();
        idle();
        // Logout asks first; only after confirming is the session ended and home finished.
        assertTrue(dialog().isShowing());
        confirm();
        assertFalse(ApiManager.getInstance().isLoggedIn());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAtTheRootAsksBeforeQuitting() {
        HomeActivity home = openHome();
        home.onBackPressed();
        idle();
        assertEquals(home.getString(R.string.quit_dialog_title), shadowTitle());
        // At the root section, back opens the quit dialog instead of finishing, and confirming it
        // finishes the activity.
        assertFalse(home.isFinishing());
        confirm();
        assertTrue(home.isFinishing());
    }

    static String shadowTitle() {
        // The title is a CharSequence, so String.valueOf makes it comparable with a resource
        // string.
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog()).getTitle());
    }
}
