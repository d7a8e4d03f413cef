package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.TrackItem;

/**
 * Receives track download progress, start and finish, and changes of the download queue.
 */
public interface TrackListener {
    void onTrackDownloadProgress(TrackItem track, int progress, long received, long total);

    void onTrackDownloadFinished(TrackItem track, boolean success);

    void onTrackDownloadStarted(TrackItem track);

    void onDownloadQueueChanged();
}
