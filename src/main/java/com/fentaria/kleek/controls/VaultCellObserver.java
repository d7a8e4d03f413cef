package com.fentaria.kleek.controls;

import com.fentaria.kleek.model.Playlist;

/**
 * Told when a tracklist of the home vault cell is chosen.
 */
public interface VaultCellObserver {
	void onTracklistSelected(Playlist tracklist);
}
