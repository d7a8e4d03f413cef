package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (obfuscated name l). It sends nothing anywhere:
 * its tracker v only keeps the hits it is sent.
 */
public class l {

    private static l instance;

    /** getInstance */
    public static l a(Context context) {
        if (instance == null)
            instance = new l();
        return instance;
    }

    /** newTracker, configured from an XML resource */
    public v a(int configResId) {
        return new v();
    }

    /** reportActivityStart */
    public void a(Activity activity) {
    }

    /** reportActivityStop */
    public void c(Activity activity) {
    }
}
