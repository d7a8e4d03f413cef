package com.app.lifecycle;

import android.app.Application;

/**
 * Stand-in for the outside library's termination hook, which the app calls as it ends.
 * The library can't be had; this one has nothing to release.
 */
public class TerminationHandler {

    public static void handle(Application application) {
    }
}
