package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.services2.ActivityTracker;

class FavouriteButtonListener implements View.OnClickListener {
	final VaultItemInfoFragment fragment;

	FavouriteButtonListener(VaultItemInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.tracklist != null) {
			// Toggles availability: favouriting records the event and starts the download;
			// otherwise the tracklist is removed.
			if (!fragment.tracklist.isAvailable()) {
				ActivityTracker.getInstance().recordPlaylistFavourited(fragment.tracklist);
				fragment.tracklist.download();
			} else
				fragment.tracklist.remove();
			// The button image depends on isAvailable, so views are refreshed right after the
			// toggle.
			fragment.updateViews();
		}
	}
}
