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
import com.fentaria.kleek.services2.ApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends ScreenTestBase {

    /** The login the launcher opens while nobody is logged in. */
    LoginActivity openLogin() {
        notFirstRun();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    @Test
    public void loginWithAWrongThenAGoodPassword() {
        ApiManager.getInstance().register(LoginProvider.Local, "ann@kleek.example", "secret1", "");
        waitFor(() -> !server.getUsers().isEmpty());
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();

        type(root, R.id.etEmail, "ann@kleek.example");
        type(root, R.id.etPassword, "secret2");
        click(root, R.id.btnLogin);
        waitFor(() -> toast() != null);
        assertEquals(login.getString(R.string.login_request_failed, 101), toast());
        assertEquals(View.GONE, root.findViewById(R.id.login_progress).getVisibility());
        assertFalse(ApiManager.getInstance().isLoggedIn());

        type(root, R.id.etPassword, "secret1");
        click(root, R.id.btnLogin);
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
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("bob@kleek.example", server.getUsers().get(0).loginId());
        assertFalse(login.isFinishing());

        confirm();
        waitFor(login::isFinishing);
        assertTrue(ApiManager.getInstance().isLoggedIn());
        assertEquals(server.getUsers().get(0).userId(), ApiManager.getInstance().getUserId());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyAddressAndSendsAKnownOne() {
        ApiManager.getInstance().register(LoginProvider.Local, "cat@kleek.example", "secret1", "");
        waitFor(() -> !server.getUsers().isEmpty());
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();

        click(root, R.id.btnForgotPassword);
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
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView menu = home.get().findViewById(android.R.id.list);
        String vault = home.get().getString(R.string.main_menu_vault);
        assertTrue(menuRow(menu, vault) >= 0);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.btnSkipLogin);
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
}
