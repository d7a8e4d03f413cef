/*
 * Callbacks the vault fragment needs from its activity: registration, playing or queueing, and
 * downloading.
 */
package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.Playlist;

public interface VaultHost {
	public void registerFragment(VaultItemInfoFragment vaultItemInfoFragment);
	public void playTracklist(Playlist tracklist, boolean queue);
	public void downloadTracklist(Playlist playlist);
}
