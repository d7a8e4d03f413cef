package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterAuthException: the sign-in failed.
 */
public class TwitterAuthException extends TwitterException {

    public TwitterAuthException(String message) {
        super(message);
    }
}
