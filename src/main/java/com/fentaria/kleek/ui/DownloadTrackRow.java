/*
 * Builds and updates one track row of the vault list and listens to the download cache for that
 * row's track. VaultTrackAdapter creates a row per inflated view; bindTrack fills it from a cursor
 * and sets its first status. When the track is queued, updateStatus attaches the row as a download
 * listener, so progress, completion, failure, pause and cancel callbacks come back here. Each
 * callback compares the request's "Track" header with the bound track before touching the views.
 */
package com.fentaria.kleek.ui;

import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.cache.CacheEntry;
import com.fentaria.kleek.cache.DownloadListener;
import com.fentaria.kleek.cache.DownloadRequest;
import com.fentaria.kleek.database.TrackDao;
import com.fentaria.kleek.model.TrackItem;

public class DownloadTrackRow implements DownloadListener {
	protected long trackId;
	protected LinearLayout rowView;
	/**
	 * Current track, replaced on each bindTrack; the cancel and retry listeners read it at click
	 * time.
	 */
	protected TrackItem track;
	/**
	 * Gives access to the hosting fragment and to the context used for inflation.
	 */
	final VaultTrackAdapter adapter;

	/**
	 * Track row will represent a value in the listView. Before it can be used it needs to have the track set. See "bindTrack".
	 */
	public DownloadTrackRow(VaultTrackAdapter adapter, ViewGroup parent) {
		this.adapter = adapter;
		rowView = (LinearLayout) LayoutInflater.from(adapter.context).inflate(R.layout.download_track_row, parent, false);
		// The tag lets VaultTrackAdapter.bindView recover this row from a recycled view.
		rowView.setTag(this);
	}

	/**
	 * Checks the cases in a fixed order: failed first, then downloaded, then queued (cancelled,
	 * paused, or in progress), and finally not queued, where getRdCount decides between the
	 * not-downloaded texts and the limit-reached text.
	 */
	final void updateStatus(TrackItem aTrack, boolean cancelled, boolean failed, String message) {
		// getResources throws on a fragment that is not attached, so updates arriving after detach
		// are dropped.
		if (adapter.fragment.isAdded()) {
			Resources resources = adapter.fragment.getResources();
			View downloadLayout = rowView.findViewById(R.id.download_layout);
			View statusLayout = rowView.findViewById(R.id.status_layout);
			TextView status = (TextView) rowView.findViewById(R.id.download_status);
			TextView state = (TextView) rowView.findViewById(R.id.download_action);
			TextView downloadedBytes = (TextView) rowView.findViewById(R.id.download_bytes);
			TextView timeRemaining = (TextView) rowView.findViewById(R.id.download_time_remaining);
			ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.download_progressbar);

			// True only for a queued track that is neither cancelled nor paused; it decides which
			// of the two layouts is shown.
			Boolean isDownloading = false;
			
			if (failed) {
				status.setText(resources.getString(R.string.vault_download_failed));
			} else {
				if (track.isDownloaded())
					status.setText(resources.getString(R.string.vault_downloaded));
				else if (track.isDownloadQueued()) {
					// Listen for further status updates of the cached download
					track.attachListener(this);
					if (cancelled) {
						status.setText(resources.getString(R.string.vault_not_downloaded));
					} else if (ApiManager.getInstance().isMusicCachePaused()) {
						status.setText(R.string.paused);
					} else {
						// The bar stays hidden until the first onProgress call shows it with a
						// percentage.
						progressBar.setVisibility(View.GONE);
						state.setText(resources.getString(R.string.vault_queued));
						downloadedBytes.setText("");
						timeRemaining.setText("");
						isDownloading = true;
					}
				} else {
					// Example: getRdCount 3 with cancelled true shows the cancelled text;
					// getRdCount 0 shows the limit-reached text whatever cancelled is.
					if (aTrack.getRdCount() > 0)
						if (cancelled)
							status.setText(resources.getString(R.string.vault_download_cancelled));
						else
							status.setText(resources.getString(R.string.vault_not_downloaded));
					else
						status.setText(resources.getString(R.string.vault_download_limit_reached));
				}
			}
			statusLayout.setVisibility((isDownloading == false) ? View.VISIBLE : View.GONE);
			downloadLayout.setVisibility((isDownloading == true) ? View.VISIBLE : View.GONE);
			// Lets the header switch the download button between its download and cancel icons.
			adapter.fragment.updateViews();
		}
	}

	public LinearLayout getRowView() {
		return rowView;
	}

	public void bindTrack(Cursor cursor) {
		// Each call replaces the track, so a recycled view shows the current cursor row.
		TrackItem aTrack = TrackDao.fromCursor(cursor);
		trackId = aTrack.getId();

		track = aTrack;
		TextView title = (TextView) rowView.findViewById(R.id.track_title);
		TextView artist = (TextView) rowView.findViewById(R.id.track_artist);
		ImageButton cancelButton = (ImageButton) rowView.findViewById(R.id.download_cancel_button);
		ImageButton retryButton = (ImageButton) rowView.findViewById(R.id.download_retry_button);
		// Fresh listeners on each bind; they read row.track when clicked, so they follow later
		// rebinds.
		cancelButton.setOnClickListener(new CancelDownloadListener(this));
		retryButton.setOnClickListener(new RetryDownloadListener(this));

		title.setText(aTrack.getTitle());
		artist.setText(aTrack.getArtistName());
		updateStatus(track, false, false, "");
	}

	/**
	 * Happens when a download is cancelled.
	 */
	@Override
	public void onCancelled(DownloadRequest aRequest) {
		// The "Track" header is set by whoever starts the download (RetryDownloadListener does);
		// matching by id ignores events for a track this row no longer shows.
		TrackItem targetTrack = (TrackItem) aRequest.getHeaders().get("Track");
		if (track.getId() == targetTrack.getId())
			updateStatus(track, true, false, "");
	}
	
	/**
	 * Updates the the download progress of the item
	 */
	@Override
	public void onProgress(DownloadRequest aRequest, int percentage, long bytesDownloaded, long totalBytes, long millisecondsElapsed, long millisecondsRemaining) {
		if (adapter.fragment.isAdded()) {
			Resources resources = adapter.fragment.getResources();
			TrackItem targetTrack = (TrackItem) aRequest.getHeaders().get("Track");
			if (track.getId() == targetTrack.getId()) {
				View downloadLayout = rowView.findViewById(R.id.download_layout);
				ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.download_progressbar);
				TextView state = (TextView) rowView.findViewById(R.id.download_action);
				TextView downloadedBytes = (TextView) rowView.findViewById(R.id.download_bytes);
				TextView timeRemaining = (TextView) rowView.findViewById(R.id.download_time_remaining);

				downloadLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(percentage);
				state.setText(resources.getString(R.string.vault_downloading));
				// Bytes are divided by 1048576.0 and printed to two places: 3145728 of 10485760
				// bytes gives "3.00 / 10.00" followed by the megabyte label.
				downloadedBytes.setText(String.format("%.2f / %.2f %s", (double) bytesDownloaded / 1048576.0, (double) totalBytes / 1048576.0, adapter.fragment.getString(R.string.vault_download_megabyte)));

				// From one minute up, whole minutes come from integer division: 150000 ms gives 2.
				if (millisecondsRemaining >= (1000 * 60))
					timeRemaining.setText(String.format("%d %s", Math.round(millisecondsRemaining / (1000 * 60)), adapter.fragment.getString(R.string.vault_download_minute)));
				else {
					// Example: 42000 ms gives 8.4, rounded to 8, times 5 is 40 seconds; a negative
					// estimate leaves the field empty.
					int seconds = (int) Math.round(millisecondsRemaining / 5000.0) * 5; // Round to nearest 5 seconds
					timeRemaining.setText(seconds >= 0 ? String.format("%d %s", seconds, adapter.fragment.getString(R.string.vault_download_second)) : "");
				}
			}
		}
	}

	/**
	 * Happens when a download is completed.
	 */
	@Override
	public void onComplete(DownloadRequest aRequest, CacheEntry entry) {

		TrackItem targetTrack = (TrackItem) aRequest.getHeaders().get("Track");
		if (track.getId() == targetTrack.getId())
			updateStatus(track, false, false, "");
	}

	/**
	 * Happens when a download fails.
	 */
	@Override
	public void onFailed(DownloadRequest aRequest, String message) {
		TrackItem targetTrack = (TrackItem) aRequest.getHeaders().get("Track");
		if (track.getId() == targetTrack.getId())
			updateStatus(track, false, true, message);
	}

	/**
	 * Happens when a download is paused.
	 */
	@Override
	public void onPaused(DownloadRequest aRequest) {
		TrackItem targetTrack = (TrackItem) aRequest.getHeaders().get("Track");
		if (track.getId() == targetTrack.getId())
			updateStatus(track, false, false, "");
	}
}
