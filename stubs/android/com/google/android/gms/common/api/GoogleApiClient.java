package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient, with Plus sign-in. It connects
 * only when a test gave a Google account (setAccount); the auth and Plus stand-ins read that
 * account through account().
 */
public class GoogleApiClient {

    private static String[] account;
    private boolean connected;

    /** The account that signs in: its name, id and token; name null for none. For tests. */
    public static void setAccount(String name, String id, String token) {
        account = name == null ? null : new String[] { name, id, token };
    }

    /** The account given: name, id and token, or null. */
    public static String[] account() {
        return account;
    }

    /** GoogleApiClient.Builder(context).addApi(Plus.API).build() */
    public GoogleApiClient(Context context) {
    }

    /** It connects at once when there is an account. */
    public void connect() {
        // Connects synchronously; the library connects asynchronously and reports through
        // callbacks.
        connected = account != null;
    }

    public boolean isConnected() {
        return connected;
    }
}
