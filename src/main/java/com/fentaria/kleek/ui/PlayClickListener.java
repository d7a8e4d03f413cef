/*
 * Asks the fragment's host to play the loaded track list; the click is ignored until a track list
 * has loaded, or when the host has been collected.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
	final TracklistInfoFragment fragment;
	
	PlayClickListener(TracklistInfoFragment tracklistInfoFragment) {
		this.fragment = tracklistInfoFragment;
	}
	
	@Override
	public void onClick(View view) {
		if(fragment.tracklist != null && fragment.host.get() != null)
			fragment.host.get().playItem(fragment.tracklist, false);
	}
	
}
