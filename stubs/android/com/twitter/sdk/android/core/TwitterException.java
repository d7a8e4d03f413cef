package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterException (obfuscated name ac).
 */
public class ac extends RuntimeException {

    public ac(String message) {
        super(message);
    }
}
