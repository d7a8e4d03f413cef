/*
 * Acts as a toggle on the header download button: while a track is downloading it cancels all
 * downloads and reloads, otherwise it asks the host to download an incomplete tracklist; a
 * complete tracklist is left alone.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class DownloadButtonListener implements View.OnClickListener {
	final VaultItemInfoFragment fragment;

	DownloadButtonListener(VaultItemInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.tracklist != null) {
			if (fragment.tracklist.hasActiveTrack()) {
				fragment.tracklist.cancelDownloads();
				fragment.reload();
			} else if (!fragment.tracklist.isComplete()) {
				fragment.host.get().downloadTracklist(fragment.tracklist);
			}
		}
	}
}
