package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterSession (obfuscated name af): the user id and the auth token.
 */
public class af {

    /** TwitterAuthToken: b is the token, c the secret. */
    public static class AuthToken {
        public final String b;
        public final String c;

        AuthToken(String token, String secret) {
            this.b = token;
            this.c = secret;
        }
    }

    private final long userId;
    private final AuthToken authToken;

    public af(long userId, String token, String secret) {
        this.userId = userId;
        this.authToken = new AuthToken(token, secret);
    }

    /** getUserId */
    public long a() {
        return userId;
    }

    /** getAuthToken */
    public AuthToken d() {
        return authToken;
    }
}
