package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (obfuscated name p).
 */
public class p extends RuntimeException {

    public p(String message) {
        super(message);
    }
}
