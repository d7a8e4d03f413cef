/*
 * Exercises LoginActivity against the test server: email login, registration, password reset,
 * skipping as a guest, and the Facebook, Twitter and Google sign-ins. openLogin reaches the login
 * the way the app does, by starting home with nobody logged in and building the activity from the
 * intent home started. socialAccounts sets or clears the accounts the three sign-in libraries hand
 * out. The @After method clears them, so no test inherits another's accounts.
 */
package com.fentaria.kleek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.server.ContentServer;
import com.fentaria.kleek.services2.ApiManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends ScreenTestBase {

    /** The login the launcher opens while nobody is logged in. */
    LoginActivity openLogin() {
        notFirstRun();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no session, home's start leaves a LoginActivity intent as its next started
        // activity, and that is checked before it is built.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    @Test
    public void loginWithAWrongThenAGoodPassword() {
        // The account is registered directly through ApiManager, and the test waits until the
        // server holds it, so the form meets a known user.
        ApiManager.getInstance().register(LoginProvider.Local, "ann@kleek.example", "secret1", "");
        waitFor(() -> !server.getUsers().isEmpty());
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();

        type(root, R.id.etEmail, "ann@kleek.example");
        type(root, R.id.etPassword, "secret2");
        click(root, R.id.btnLogin);
        // A wrong password shows the failure toast with code 101, hides the progress view and
        // leaves the session closed.
        waitFor(() -> toast() != null);
        assertEquals(login.getString(R.string.login_request_failed, 101), toast());
        assertEquals(View.GONE, root.findViewById(R.id.login_progress).getVisibility());
        assertFalse(ApiManager.getInstance().isLoggedIn());

        type(root, R.id.etPassword, "secret1");
        click(root, R.id.btnLogin);
        // A good password finishes the activity, and the session then holds the email as its
        // username.
        waitFor(login::isFinishing);
        assertTrue(ApiManager.getInstance().isLoggedIn());
        assertEquals("ann@kleek.example", ApiManager.getInstance().getUsername());
    }

    @Test
    public void registerThenTheAlertsOkLogsIn() {
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();

        type(root, R.id.etEmail, "bob@kleek.example");
        type(root, R.id.etPassword, "secret1");
        click(root, R.id.btnRegister);
        // Registration stores the user on the server and shows an alert, but the login stays open
        // until that alert is confirmed.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("bob@kleek.example", server.getUsers().get(0).loginId());
        assertFalse(login.isFinishing());

        confirm();
        waitFor(login::isFinishing);
        assertTrue(ApiManager.getInstance().isLoggedIn());
        // The session's user id is the one the server gave the new account.
        assertEquals(server.getUsers().get(0).userId(), ApiManager.getInstance().getUserId());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyAddressAndSendsAKnownOne() {
        ApiManager.getInstance().register(LoginProvider.Local, "cat@kleek.example", "secret1", "");
        waitFor(() -> !server.getUsers().isEmpty());
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();

        click(root, R.id.btnForgotPassword);
        // Submitting an empty address shows the toast and keeps the reset form open.
        click(root, R.id.btnSubmit);
        assertEquals(login.getString(R.string.enter_valid_email), toast());
        assertNotNull(root.findViewById(R.id.btnSubmit));

        type(root, R.id.etEmail, "cat@kleek.example");
        click(root, R.id.btnSubmit);
        waitFor(() -> login.getString(R.string.password_reset_sent).equals(toast()));
        // Back on the login form
        assertNull(root.findViewById(R.id.btnSubmit));
        assertNotNull(root.findViewById(R.id.btnLogin));
    }

    @Test
    public void skipMakesAGuestAndTheVaultRowLeavesTheMenu() {
        notFirstRun();
        loggedIn("dan@kleek.example", "secret1");
        // A logged-in home is kept as a controller so its lifecycle can be driven again after the
        // skip.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView menu = home.get().findViewById(android.R.id.list);
        String vault = home.get().getString(R.string.main_menu_vault);
        // The vault row is in the menu while a real account is logged in.
        assertTrue(menuRow(menu, vault) >= 0);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.btnSkipLogin);
        // Skip asks for confirmation; after it the session is logged in and anonymous.
        confirm();
        assertTrue(login.isFinishing());
        assertTrue(ApiManager.getInstance().isLoggedIn());
        assertTrue(ApiManager.getInstance().isAnonymous());

        // Back on the launcher, its menu is built again
        home.pause().stop().restart().start().resume();
        idle();
        menu = home.get().findViewById(android.R.id.list);
        assertEquals(-1, menuRow(menu, vault));
        assertTrue(menuRow(menu, home.get().getString(R.string.main_menu_settings)) >= 0);
    }

    /** Gives the Facebook, Twitter and Google stand-ins an account each, or takes them away. */
    static void socialAccounts(boolean given) {
        // The ids set here are the login ids the social sign-in test expects the server to store.
        LoginManager.setAccount(given ? "1001" : null, "fb-token");
        TwitterAuthClient.setAccount(2002, given ? "tw-token" : null, "tw-secret");
        GoogleApiClient.setAccount(given ? "eve@gmail.com" : null, "3003", "g-token");
    }

    @After
    public void noSocialAccounts() {
        socialAccounts(false);
    }

    @Test
    public void socialFirstSignInAsksTheEmailAndRegistersThenTheNextLogsStraightIn() {
        socialAccounts(true);
        // The three arrays line up by index: button i signs in with provider type types[i] and
        // account id ids[i].
        int[] buttons = { R.id.btnLoginFacebook, R.id.btnLoginTwitter, R.id.btnLoginGoogle };
        String[] types = { "fb", "twitter", "google" };
        String[] ids = { "1001", "2002", "3003" };
        for (int i = 0; i < 3; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View root = login.getWindow().getDecorView();
            click(root, buttons[i]);
            // A first sign-in opens the email form, and submitting it registers the account with
            // the provider's type and id.
            waitFor(() -> root.findViewById(R.id.btnSubmit) != null);
            type(root, R.id.etEmail, "user" + i + "@kleek.example");
            click(root, R.id.btnSubmit);
            waitFor(() -> dialog() != null && dialog().isShowing());
            // The i-th account on the server belongs to this pass, since each pass adds one.
            ContentServer.Account account = server.getUsers().get(i);
            assertEquals(types[i], account.loginType());
            assertEquals(ids[i], account.loginId());
            assertEquals("user" + i + "@kleek.example", account.email());

            confirm();
            waitFor(login::isFinishing);
            assertEquals(account.userId(), ApiManager.getInstance().getUserId());
            // Indexing values() with i + 1 assumes the enum lists the three providers right after
            // its first constant, in the buttons' order.
            assertEquals(LoginProvider.values()[i + 1], ApiManager.getInstance().getLoginType());

            // Known now: the next sign-in logs straight in
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The same button now finishes the login with no form, and the session keeps the same
            // user id.
            click(again.getWindow().getDecorView(), buttons[i]);
            waitFor(again::isFinishing);
            assertEquals(account.userId(), ApiManager.getInstance().getUserId());
        }
        // No repeated sign-in created a second account.
        assertEquals(3, server.getUsers().size());
    }

    @Test
    public void withoutAnAccountEachSocialSignInShowsItsError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();

        // With no accounts set, each provider shows its own error toast; Google's comes later, so
        // it is awaited.
        click(root, R.id.btnLoginFacebook);
        assertEquals(login.getString(R.string.unknown_error), toast());
        click(root, R.id.btnLoginTwitter);
        assertEquals(login.getString(R.string.twitter_auth_fail), toast());
        click(root, R.id.btnLoginGoogle);
        waitFor(() -> login.getString(R.string.google_login_error).equals(toast()));
        // Failures hide the progress view, keep the login open and create no account.
        assertEquals(View.GONE, root.findViewById(R.id.login_progress).getVisibility());
        assertFalse(login.isFinishing());
        assertTrue(server.getUsers().isEmpty());
    }
}
