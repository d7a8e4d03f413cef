package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GoogleAuthException (obfuscated name a, clash-renamed a_2).
 */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
