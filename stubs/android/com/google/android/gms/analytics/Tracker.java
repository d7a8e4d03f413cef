package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker. It sends nothing: each hit it is sent is kept in
 * {@link #sent}, with the screen name set at the time under "screen".
 */
public class Tracker {

    /** Every hit sent to any tracker, oldest first; a test reads (and may clear) it. */
    public static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    private String screenName;

    /** Nothing here depends on it. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /** null clears it */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        if (screenName != null)
            kept.put("screen", screenName);
        sent.add(kept);
    }
}
