package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's LoginManager. It signs in no one by itself:
 * logIn answers at once with the account a test gave (setAccount), or else with an error.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static AccessToken account;

    /** The account the next sign-ins answer with; null for none. For tests. */
    public static void setAccount(String userId, String token) {
        account = userId == null ? null : new AccessToken(token, userId);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** Begins a sign-in (logInWithReadPermissions with the callback registered); answers at once. */
    public void logIn(Activity activity, FacebookCallback<LoginResult> callback) {
        if (account != null)
            callback.onSuccess(new LoginResult(account));
        else
            callback.onError(new FacebookException("No Facebook account"));
    }

    /** No session is kept here. */
    public void logOut() {
    }
}
