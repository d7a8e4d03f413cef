package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterAuthException (obfuscated name z): the sign-in failed.
 */
public class z extends ac {

    public z(String message) {
        super(message);
    }
}
