package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.Playlist;

/**
 * Receives a loaded playlist or a load error, tagged with the requesting class.
 */
public interface TracklistListener {
    void onError(Class<?> cls, long albumID, Exception e);
    void onLoaded(Class<?> cls, Playlist playlist, boolean success);
}
