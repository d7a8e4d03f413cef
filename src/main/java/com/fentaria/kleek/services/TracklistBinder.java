/*
 * Binder holding a MediaPlayerTracklistService; bound clients call getService to reach that
 * service object directly.
 */
package com.fentaria.kleek.services;

import android.os.Binder;

public class TracklistBinder extends Binder {
    final MediaPlayerTracklistService service;

    public TracklistBinder(MediaPlayerTracklistService service) {
        this.service = service;
    }

    public MediaPlayerTracklistService getService() {
        return service;
    }
}
