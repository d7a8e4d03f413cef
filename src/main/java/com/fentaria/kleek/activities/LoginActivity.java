/*
 * Drives sign-in, sign-up, password reset and guest entry. Each screen calls back here, each
 * request goes out through ApiManager, and the answers come back through the services2 login
 * callbacks. The provider, id, token and secret of the current attempt are kept in fields so a
 * later step can reuse them. Facebook, Twitter and Google first fetch their own id and token. A
 * local login or registration sends the typed name and password directly. A successful login saves
 * the credentials and finishes the activity.
 */
package com.fentaria.kleek.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.fentaria.kleek.R;
import com.fentaria.kleek.auth.GoogleTokenTask;
import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.ui.DetailsListener;
import com.fentaria.kleek.ui.ForgotPasswordCallbacks;
import com.fentaria.kleek.ui.ForgotPasswordFragment;
import com.fentaria.kleek.ui.LoginDetailsFragment;
import com.fentaria.kleek.ui.LoginFragment;
import com.fentaria.kleek.ui.LoginListener;
import com.fentaria.kleek.util.TaskRunner;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Login, register, forgot password and skip; the results come back from ApiManager. It finishes
 * once someone is logged in or the user goes on as a guest.
 */
public class LoginActivity extends Activity implements LoginListener, DetailsListener, ForgotPasswordCallbacks,
        com.fentaria.kleek.services2.LoginListener
{
    // Credentials of the login in progress, kept so the login can be sent again after registering
    LoginProvider provider = LoginProvider.Local;
    /**
     * For a local login, token holds the typed password and secret stays empty.
     */
    String loginId;
    String token;
    String secret = "";
    /**
     * Id of the latest request sent. Each callback compares its id with this one and ignores any
     * other answer, including answers to earlier attempts this screen replaced.
     */
    long requestId;
    // The token task holds the client weakly
    GoogleApiClient googleClient;
    // The server client id the Google token is asked for (audience:server:client_id:...)
    static final String GOOGLE_CLIENT_ID = "<GOOGLE_CLIENT_ID>";
    /**
     * Built once and reused for every dialog that is shown.
     */
    final RegisteredAlertListener registeredListener = new RegisteredAlertListener(this);
    final SkipLoginListener skipListener = new SkipLoginListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // After recreation the fragment manager restores the screen already shown, so adding it
        // again would stack a second LoginFragment.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.login_container, new LoginFragment()).commit();
        // Paired with the removal in onDestroy, so a closed screen no longer hears answers.
        ApiManager.getInstance().addLoginListener(this);
    }

    @Override
    protected void onDestroy()
    {
        ApiManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }

    void showToast(int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    void setProgressVisible(boolean visible)
    {
        findViewById(R.id.login_progress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The fields are set before the request goes out because startRequest reads them and
     * onLoggedIn saves them.
     */
    void startLoginWith(LoginProvider provider, String id, String token, String secret)
    {
        this.provider = provider;
        this.loginId = id;
        this.token = token;
        this.secret = secret;
        setProgressVisible(true);
        startRequest();
    }

    /**
     * Sends the login with the credentials kept from the last attempt.
     */
    void startRequest()
    {
        // Replacing the id means an answer to any earlier login is dropped.
        requestId = ApiManager.getInstance().login(provider, loginId, token, secret);
    }

    @Override
    public void onLogin(LoginProvider provider, String username, String pass)
    {
        // The social sign-ins hand their id and token to startLoginWith when they succeed
        switch (provider)
        {
        case Facebook:
            LoginManager.getInstance().logIn(this, new FacebookLoginCallback(this));
            break;
        case Twitter:
            new TwitterAuthClient().authorize(this, new TwitterLoginCallback(this));
            break;
        case Google:
            // The Google token is fetched in the background, so progress shows from here until a
            // callback hides it.
            setProgressVisible(true);
            googleClient = new GoogleApiClient(this);
            googleClient.connect();
            TaskRunner.execute(new GoogleTokenTask(this, googleClient, GOOGLE_CLIENT_ID, new GoogleLoginListener(this)));
            break;
        default:
            // Covers Local and any provider not listed above: the name becomes the id, the
            // password becomes the token, and the secret is empty.
            startLoginWith(provider, username, pass, "");
        }
    }

    @Override
    public void onRegister(String username, String pass)
    {
        provider = LoginProvider.Local;
        loginId = username;
        token = pass;
        secret = "";
        setProgressVisible(true);
        // The credentials are kept in the fields so the same login can be sent again after the
        // registered alert.
        requestId = ApiManager.getInstance().register(provider, username, pass, "");
    }

    @Override
    public void onForgotPassword(String username)
    {
        getFragmentManager().beginTransaction().replace(R.id.login_container, ForgotPasswordFragment.newInstance(username))
                .addToBackStack(null).commit();
    }

    @Override
    public void onSkip()
    {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.skip_login_title),
                getString(R.string.skip_login_message), getString(android.R.string.yes), getString(android.R.string.no));
        dialog.setListener(skipListener);
        dialog.show(getFragmentManager(), "skip");
    }

    @Override
    public void onDetailsSubmitted(String email)
    {
        setProgressVisible(true);
        // Reuses the provider, id and token of the failed social login, with the email as the
        // fourth argument. For example, after a failed Twitter login this sends register(Twitter,
        // id, token, email).
        requestId = ApiManager.getInstance().register(provider, loginId, token, email);
    }

    @Override
    public void onEmailSubmitted(String email)
    {
        // The back stack is popped without waiting; the answer arrives later in onAccountUpdated,
        // matched on this id.
        requestId = ApiManager.getInstance().requestPasswordReset(email);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onAuthenticationError(int errorCode)
    {
    }

    @Override
    public void onLoginFailed(long requestId, int errorCode)
    {
        if (requestId != this.requestId)
            return;
        // The instanceof check lets a social login push the email screen only once. If a failure
        // comes while that screen is already showing, it falls through to the toast with the error
        // code.
        setProgressVisible(false);
        // A social account the server doesn't know yet is registered with an email asked for here
        if (provider != LoginProvider.Local
                && !(getFragmentManager().findFragmentById(R.id.login_container) instanceof LoginDetailsFragment))
            getFragmentManager().beginTransaction().replace(R.id.login_container, LoginDetailsFragment.newInstance(true, ""))
                    .addToBackStack(null).commit();
        else
            Toast.makeText(this, getString(R.string.login_request_failed, errorCode), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoggedIn(long requestId, long userId)
    {
        if (requestId != this.requestId)
            return;
        // Only a matching successful login reaches this point. Its provider, id, token and secret
        // go to ApiManager before saveCredentials runs, and then the activity closes.
        ApiManager api = ApiManager.getInstance();
        api.setLoginType(provider);
        api.setUsername(loginId);
        api.setPassword(token);
        api.setKey(secret);
        api.saveCredentials();
        finish();
    }

    @Override
    public void onAccountUpdated(long requestId, long accountId)
    {
        // The password reset's answer
        if (requestId == this.requestId)
            showToast(R.string.password_reset_sent);
    }

    @Override
    public void onRegistered(long requestId)
    {
        if (requestId != this.requestId)
            return;
        // The alert's listener, shared across registrations, handles what happens once the user
        // dismisses it.
        setProgressVisible(false);
        AlertDialogFragment alert = AlertDialogFragment.newInstance(getString(R.string.registered_title),
                getString(R.string.registered_message), false);
        alert.setListener(registeredListener);
        alert.show(getFragmentManager(), "registered");
    }
}
