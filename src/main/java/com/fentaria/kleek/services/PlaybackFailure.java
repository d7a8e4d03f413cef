/*
 * Reasons tracklist playback can fail, reported through TracklistListener.onPlaybackError.
 */
package com.fentaria.kleek.services;

public enum PlaybackFailure {
    BundleAllowanceExpended,
    SessionExpired,
    TrackUrlFetchFailed,
    SkipsExpended,
    ContentNotAvailable,
    ConnectionUnavailable,
    Unknown
}
