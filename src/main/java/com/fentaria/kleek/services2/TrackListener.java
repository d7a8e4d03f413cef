package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.TrackItem;

/**
 * Receives playback progress, play and pause changes, and track updates or refreshes.
 */
public interface TrackListener {
    void onTrackProgress(TrackItem track, int state, long position, long duration);

    void onTrackPlayback(TrackItem track, boolean playing);

    void onTrackUpdated(TrackItem track);

    void onTrackRefresh();
}
