package com.fentaria.kleek.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ApplicationPackageManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fentaria.kleek.KleekApplication;
import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.database.UserActivityDao;
import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.UserActivity;
import com.fentaria.kleek.server.ContentServer;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ServerTestCase;
import com.fentaria.kleek.ui.NavigationItem;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the content server, points a fresh ApiManager at it, and drives the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenTestBase.ShadowPackageMonitor.class)
public abstract class ScreenTestBase {

    /** The details' share provider watches packages, which Robolectric's package manager refuses. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowPackageMonitor extends ShadowApplicationPackageManager {
        /**
         * Both callbacks do nothing, so the details' share provider can register and unregister
         * its package monitor without failing.
         */
        @Implementation
        protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
        }

        @Implementation
        protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
        }
    }

    /**
     * Started fresh for each test; its base URL is stored as the server address the ApiManager
     * uses.
     */
    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        // HomeActivity binds the player service: Robolectric then creates and binds it for real.
        System.setProperty("robolectric.bindRealServices", "true");
        // Port 0 lets the system pick a free port, so back-to-back tests never clash on one.
        server = ContentServer.start(0);
        // commit writes synchronously, so the address is in place before the singletons are
        // rebuilt below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ApiManager.SERVER_ADDRESS_KEY, server.baseUrl()).commit();
        // Reset only after the address is written, so the new ApiManager points at this test's
        // server.
        resetSingletons();
    }

    @After
    public void stopServer() throws Exception {
        // Lets background work end before the server stops, so no late request reaches a closed
        // port.
        ServerTestCase.settle();
        server.stop();
        // Reset again so the next test never inherits an ApiManager pointed at this stopped
        // server.
        resetSingletons();
    }

    static void resetSingletons() throws Exception {
        ServerTestCase.resetSingletons();
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    static void waitFor(BooleanSupplier condition) {
        ServerTestCase.waitFor(condition);
    }

    static void idle() {
        // Runs the tasks already due on the main looper, such as the handlers a click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launch is no first run: the intro is not opened. */
    static void notFirstRun() {
        KleekApplication.getInstance().consumeFirstRunFlag();
    }

    /** Registers and logs in a local user through ApiManager, and keeps the credentials as the login screen does. */
    void loggedIn(String email, String password) {
        ApiManager api = ApiManager.getInstance();
        api.register(LoginProvider.Local, email, password, "");
        // Registration is asynchronous: the login waits until the server holds the user, or it
        // would find no such account.
        waitFor(() -> !server.getUsers().isEmpty());
        api.login(LoginProvider.Local, email, password, "");
        waitFor(() -> api.isLoggedIn());
        // Saved as the login screen saves them, so screens that read the stored credentials see a
        // local user.
        api.setLoginType(LoginProvider.Local);
        api.setUsername(email);
        api.setPassword(password);
        api.saveCredentials();
    }

    /** Album 101 with its three tracks, fetched into the store. */
    static Playlist storedAlbum() {
        ApiManager api = ApiManager.getInstance();
        api.requestAlbumDetails(101);
        // Checks for null first because the fetch is asynchronous, and returns only once all three
        // tracks are stored too.
        waitFor(() -> api.getStore().getAlbum(101) != null && api.getStore().getAlbum(101).getTracks().size() == 3);
        return api.getStore().getAlbum(101);
    }

    /** The count of that activity on that item stored for the user, once the background writes have ended. */
    static long recorded(ActivityType type, long id) {
        // Settles first so rows still being written in the background are counted.
        ServerTestCase.settle();
        ApiManager api = ApiManager.getInstance();
        Cursor rows = api.getStore().getHistoryCursorByUser(api.getUserId());
        long count = 0;
        while (rows.moveToNext()) {
            UserActivity activity = UserActivityDao.fromCursor(rows);
            // Rows of other types or items are skipped; several matching rows add up, and none
            // gives 0.
            if (activity.getType() == type && activity.getContentId() == id)
                count += activity.getCount();
        }
        rows.close();
        return count;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles so whatever the click posted has run before the test checks the screen.
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        System.gc();	// as may happen while a dialog waits for the user
        // With no alert dialog shown, dialog() is null and this throws.
        dialog().getButton(button).performClick();
        idle();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The menu row of that title, or -1. */
    static int menuRow(ListView menu, String title) {
        for (int i = 0; i < menu.getCount(); i++) {
            // Every row must be a NavigationItem or the cast fails; the first row with an equal
            // title wins.
            if (((NavigationItem) menu.getItemAtPosition(i)).getTitle().equals(title))
                return i;
        }
        return -1;
    }
}
