/*
 * Restarts a row's track download with the row as listener, but only if the track's getRdCount is
 * not zero.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import java.util.Hashtable;

class RetryDownloadListener implements View.OnClickListener {
	final DownloadTrackRow row;

	RetryDownloadListener(DownloadTrackRow row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		if (row.track != null && (row.track.getRdCount() != 0)) {
			Hashtable<String, Object> headers = new Hashtable<String, Object>();
			// DownloadTrackRow's callbacks match events by this key.
			headers.put("Track", row.track);
			row.track.downloadWithListener(headers, row);
			row.updateStatus(row.track, false, false, "");
		}
	}
}
