package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterSession: the user id and the auth token.
 */
public class TwitterSession {

    private final long userId;
    private final TwitterAuthToken authToken;

    public TwitterSession(long userId, String token, String secret) {
        this.userId = userId;
        this.authToken = new TwitterAuthToken(token, secret);
    }

    public long getUserId() {
        return userId;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
