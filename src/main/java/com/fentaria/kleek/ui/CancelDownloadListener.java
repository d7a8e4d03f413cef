/*
 * Click handler for a row's cancel button that cancels the queued download of the row's current
 * track.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class CancelDownloadListener implements View.OnClickListener {
	final DownloadTrackRow row;

	CancelDownloadListener(DownloadTrackRow row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		if (row.track != null)
			row.track.cancelQueuedDownload();
	}
}
