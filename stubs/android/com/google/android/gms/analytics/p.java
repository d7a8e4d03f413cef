package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders.EventBuilder (obfuscated name p): builds an event
 * hit with its category, action and label.
 */
public class p {

    private final Map<String, String> hit = new HashMap<String, String>();

    public p() {
        hit.put("type", "event");
    }

    /** setCategory */
    public p a(String category) {
        hit.put("category", category);
        return this;
    }

    /** setAction */
    public p b(String action) {
        hit.put("action", action);
        return this;
    }

    /** setLabel */
    public p c(String label) {
        hit.put("label", label);
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
