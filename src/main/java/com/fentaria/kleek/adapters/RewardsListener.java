package com.fentaria.kleek.adapters;

import com.fentaria.kleek.model.Playlist;

/**
 * Callbacks for reward rows; onPlay is always called with queue set to false.
 */
public interface RewardsListener {

    void onItemClick(Playlist playlist);

    void onPlay(Playlist playlist, boolean queue);
}
