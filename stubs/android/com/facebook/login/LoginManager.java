package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.n;
import com.facebook.p;

/**
 * Stand-in for the Facebook SDK's LoginManager (obfuscated name r). It signs in no one by itself:
 * logIn answers at once with the account a test gave (setAccount), or else with an error.
 */
public class r {

    private static final r instance = new r();
    private static AccessToken account;

    /** The account the next sign-ins answer with; null for none. For tests. */
    public static void setAccount(String userId, String token) {
        account = userId == null ? null : new AccessToken(token, userId);
    }

    /** getInstance */
    public static r a() {
        return instance;
    }

    /** Begins a sign-in (logInWithReadPermissions with the callback registered); answers at once. */
    public void logIn(Activity activity, n<x> callback) {
        if (account != null)
            callback.a(new x(account));
        else
            callback.a(new p("No Facebook account"));
    }

    /** logOut: no session is kept here. */
    public void b() {
    }
}
