package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient. It signs in no one by itself: authorize answers at
 * once with the session a test gave (setAccount), or else with an auth failure.
 */
public class TwitterAuthClient {

    private static TwitterSession account;

    /** The account the next sign-ins answer with; token null for none. For tests. */
    public static void setAccount(long userId, String token, String secret) {
        account = token == null ? null : new TwitterSession(userId, token, secret);
    }

    /**
     * Answers at once; Twitter Kit first opens a sign-in.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (account != null)
            callback.success(new Result<TwitterSession>(account));
        else
            callback.failure(new TwitterAuthException("No Twitter account"));
    }
}
