package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (obfuscated name v). It sends nothing: each hit it is
 * sent is kept in {@link #sent}, with the screen name set at the time under "screen".
 */
public class v {

    /** Every hit sent to any tracker, oldest first; a test reads (and may clear) it. */
    public static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    private String screenName;

    /** One of the tracker's enable switches; nothing here depends on it. */
    public void c(boolean enabled) {
    }

    /** setScreenName; null clears it */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** send */
    public void a(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        if (screenName != null)
            kept.put("screen", screenName);
        sent.add(kept);
    }
}
