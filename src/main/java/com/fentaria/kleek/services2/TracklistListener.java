/*
 * Receives a loaded playlist with a success flag, or the exception for an id.
 */
package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.Playlist;

public interface TracklistListener {
    void onItemFailed(Class<?> cls, long albumID, Exception e);
    void onItemLoaded(Class<?> cls, Playlist playlist, boolean success);
}
