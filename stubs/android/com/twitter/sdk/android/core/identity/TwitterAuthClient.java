package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.af;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.t;
import com.twitter.sdk.android.core.z;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient. It signs in no one by itself: authorize answers at
 * once with the session a test gave (setAccount), or else with an auth failure.
 */
public class TwitterAuthClient {

    private static af account;

    /** The account the next sign-ins answer with; token null for none. For tests. */
    public static void setAccount(long userId, String token, String secret) {
        account = token == null ? null : new af(userId, token, secret);
    }

    public void authorize(Activity activity, f<af> callback) {
        if (account != null)
            callback.a(new t<af>(account));
        else
            callback.a(new z("No Twitter account"));
    }
}
