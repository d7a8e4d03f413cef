package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics. It sends nothing anywhere: its Tracker only
 * keeps the hits it is sent.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker configured from an XML resource */
    public Tracker newTracker(int configResId) {
        // The resource is ignored here.
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
