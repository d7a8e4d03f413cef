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
			if (!fragment.tracklist.isFavourite()) {
				ActivityTracker.getInstance().recordPlaylistFavourited(fragment.tracklist);
				fragment.tracklist.addToFavourites();
			} else
				fragment.tracklist.removeFromFavourites();
			// The button image depends on isFavourite, so views are refreshed right after the
			// toggle.
			fragment.updateViews();
		}
	}
}
