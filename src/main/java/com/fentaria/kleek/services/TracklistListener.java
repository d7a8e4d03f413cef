/*
 * Callbacks for tracklist playback events: a track fetched, a playlist pending or queued, the
 * current track changing, playback starting, stopping, changing state, or failing with a
 * PlaybackFailure.
 */
package com.fentaria.kleek.services;

import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;

public interface TracklistListener {
    void onTrackFetched(TrackItem trackItem);
    void onTracklistPending(Playlist playlist);
    void onTracklistQueued(Playlist playlist);
    void onTrackChanged(Playlist playlist, TrackItem trackItem);
    void onPlaybackError(PlaybackFailure playbackFailure);
    void onPlaybackStarted();
    void onPlaybackStopped();
    void onPlaybackStateChanged(Playlist playlist, TrackItem trackItem);
}
