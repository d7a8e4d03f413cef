/*
 * Handles the header play button. Only when every track is downloaded does it hand the tracklist
 * to the host with the queue flag false; otherwise an alert says not all tracks are downloaded. If
 * the host has already been collected, the click does nothing.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.AlertDialogFragment;

class PlayButtonListener implements View.OnClickListener {
	final VaultItemInfoFragment fragment;

	PlayButtonListener(VaultItemInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.tracklist != null) {
			if (fragment.tracklist.isComplete()) {
				if (fragment.host.get() != null)
					fragment.host.get().playTracklist(fragment.tracklist, false);
			}
			else {
				AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment.getString(R.string.player_playback_error_title), fragment.getString(R.string.vault_not_all_tracks_downloaded));
				dialog.show(fragment.getFragmentManager(), "AlertDialogFragment");
			}
		}
	}
}
