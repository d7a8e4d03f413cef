package com.fentaria.kleek.adapters;

import com.fentaria.kleek.model.Playlist;

/**
 * Methods that need to be implemented to know about track list user actions
 */
public interface TrackActionListener {
	/**
	 * The parameters are named track but the type is Playlist.
	 */
	public void onTrackPlay(Playlist track);
	public void onTrackDownload(Playlist track);
	public void onTrackToggled(Playlist track, boolean queue);
}
