/*
 * Holds one inflated row of the downloads list and keeps it in step with a stored playlist's
 * download state. bindCursor reads the row's identifier and type from the cursor, fetches the
 * stored playlist, fills in the title and icon, collapses the 'more' panel and calls
 * updateDownloadState. That method picks one of three layouts: downloading, retry, or finished
 * with expiry text. In the downloading case it registers this holder as the playlist's download
 * listener, so the callbacks later re-run it or move the progress bar. The row view carries this
 * holder as its tag, which is how click handling finds the playlist.
 */
package com.fentaria.kleek.adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.cache.CacheEntry;
import com.fentaria.kleek.cache.DownloadListener;
import com.fentaria.kleek.cache.DownloadRequest;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.common.Logger;

/**
 * A row of the dowloads list view
 */
public class VaultRowHolder implements DownloadListener
{
	/**
	 * Supplies the context used to inflate the row and to format strings.
	 */
	final VaultDownloadsAdapter owner;
	protected long playlistId;
	protected String playlistType;
	protected Playlist playlist;
	protected LinearLayout rowView;
	
	public VaultRowHolder(VaultDownloadsAdapter adapter, ViewGroup parent) {
		this.owner = adapter;
		rowView = (LinearLayout) LayoutInflater.from(adapter.context)
				.inflate(R.layout.vault_list_row, parent, false);
		// RowClickListener reads this tag back from the row view to reach getPlaylist.
		rowView.setTag(this);
	}
	
	 /**
     * Change the progress and status information to reflect the current
     * state of the playlists for the downloads list.
     *
     */
    void updateDownloadState(Playlist playlist) {
            // Every view is looked up on each call, so the method can run again from any callback
            // without cached references.
            View downloadingLayout = rowView.findViewById(R.id.downloading_layout);
            View downloadedLayout = rowView.findViewById(R.id.downloaded_layout);
            
            TextView downloadAction = (TextView) rowView.findViewById(R.id.download_action);
             TextView downloadBytes = (TextView) rowView.findViewById(R.id.download_bytes);
            TextView downloadTimeRemaining = 
            		(TextView) rowView.findViewById(R.id.download_time_remaining);
            
            ImageView divider = 
            		(ImageView) rowView.findViewById(R.id.play_divider);
            ImageButton playButton = 
            		(ImageButton) rowView.findViewById(R.id.play_button);
            ProgressBar playProgress = 
            		(ProgressBar) rowView.findViewById(R.id.play_progressbar);
            
            ImageButton downloadCancelButton = 
            		(ImageButton) rowView.findViewById(R.id.download_cancel_button);
            ImageButton downloadRetryButton = 
            		(ImageButton) rowView.findViewById(R.id.download_retry_button);
            ProgressBar downloadProgress = 
            		(ProgressBar) rowView.findViewById(R.id.download_progressbar);
            
            int trackCount = playlist.getTracks().size();
            int readyCount = playlist.countReadyTracks();
            
            TextView availableText =
            		(TextView) rowView.findViewById(R.id.available_textview);
            
            // progress is measured in hundredths of a track
            downloadProgress.setMax(trackCount * 100);
            // With 4 tracks and 1 ready, the bar runs from 0 to 400 and sits at 100; onProgress
            // later fills in the fraction of the current track.
            downloadProgress.setProgress(readyCount * 100);
            
            // An expired playlist takes this branch even when every track is ready, so it is never
            // shown as playable; only a complete, unexpired playlist reaches the finished branch.
            if (readyCount != trackCount || playlist.isExpired()) {
                    if (playlist.hasActiveTrack()) {
                            // we are still downloading tracks!
                            playButton.setVisibility(View.GONE);
                            divider.setVisibility(View.VISIBLE);
                            playProgress.setVisibility(View.VISIBLE);
                            
                            // Registering here makes the cancel, progress, complete, failed and
                            // paused callbacks below refresh this row while tracks are
                            // downloading.
                            playlist.attachListener(this);
                            
                            downloadCancelButton.setVisibility(View.VISIBLE);
                            downloadRetryButton.setVisibility(View.GONE);
                            downloadProgress.setVisibility(View.VISIBLE);
                            
                            // A paused music cache shows the row as paused; otherwise it shows the
                            // track number being downloaded.
                            if (ApiManager.getInstance().isMusicCachePaused()) {
                            		downloadAction.setText(R.string.paused);
                                    downloadBytes.setText("");
                            } else {
                            		// readyCount + 1 names the track now downloading: with 1 of 4
                            		// ready it reads as track 2 of 4.
                            		String cacheBytes = owner.context.getString(R.string.vault_track_x_of_x, 
                            				(readyCount+1), trackCount);
                            		downloadAction.setText(R.string.vault_downloading);
                                    downloadBytes.setText(cacheBytes);
                            }
                            downloadTimeRemaining.setText("");
                            
                            downloadingLayout.setVisibility(View.VISIBLE);
                            downloadedLayout.setVisibility(View.GONE);
                            
                            availableText.setText(R.string.vault_not_available);
                    } else {
                    		// none of the tracks are currently downloading
                    		// so offer a retry
                        divider.setVisibility(View.VISIBLE);
                        // No track is active, so the download has stopped short: the retry button
                        // replaces cancel and the downloading panel is hidden.
                        playButton.setVisibility(View.GONE);
                        playProgress.setVisibility(View.GONE);
                            
                        downloadingLayout.setVisibility(View.GONE);
                        downloadedLayout.setVisibility(View.VISIBLE);
                            
                        downloadCancelButton.setVisibility(View.GONE);
                        downloadRetryButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);

                        downloadAction.setText("");
                        downloadBytes.setText("");
                        downloadTimeRemaining.setText("");
                            
                        availableText.setText(R.string.vault_not_available);
                    }
            } else {
                    // this playlist is finished
                    downloadedLayout.setVisibility(View.VISIBLE);
                    downloadingLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playProgress.setVisibility(View.GONE);
                    
                    downloadRetryButton.setVisibility(View.GONE);
                            
                    int totalMinutes = playlist.getMinutesUntilExpiry();
                    String availableTo;
                    // Integer division truncates: 3000 minutes gives 2 days and 90 minutes gives 1
                    // hour, while exactly 1440 or 60 minutes fall to the next smaller unit and
                    // show as 24 hours or 60 minutes.
                    if (totalMinutes > 24 * 60)
                    {
                        availableTo = owner.context.getString(R.string.vault_available_for_days, (totalMinutes/(24*60)));
                    }
                    else if (totalMinutes > 60)
                    {
                        availableTo = owner.context.getString(R.string.vault_available_for_hours, (totalMinutes/(60)));
                    }
                    else
                    {
                        availableTo = owner.context.getString(R.string.vault_available_for_minutes, totalMinutes);
                    }

                    availableText.setText(availableTo);
            }
    }

	public LinearLayout getRowView() {
		return rowView;
	}
	
    /**
     * Load the playlist for the cursor row and set up the row views
     *
     * @param cursor
     */
    public void bindCursor(Cursor cursor) {
            try {
                    // If a read fails, the previous playlistId and playlistType are kept and still used
                    // for the lookup.
                    playlistId = cursor.getLong(cursor.getColumnIndexOrThrow("identifier"));
                    playlistType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            } catch (Exception e) {
                    Logger.error("VaultDownloadsAdapter", e.toString());
            }
            // If the lookup finds nothing, playlist becomes null and the row's views keep whatever
            // they showed before.
            playlist = ApiManager.getInstance().getStoredTracklist(playlistId, playlistType);
            if (playlist != null) {
                    AssetImageView icon = (AssetImageView) rowView.findViewById(R.id.icon);
                    TextView title = (TextView) rowView.findViewById(R.id.title);
                    
                    title.setText(playlist.getName());

                    String preview = playlist.getPreview();
                    // A null or empty preview clears the icon instead of loading an image.
                    if (preview != null
                                    && !preview.equals("")) {
                            // replace the default icon
                    		icon.setBackgroundResource(R.drawable.vault_icon);
                    		icon.setShowProgress(false);
                    		icon.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		icon.loadImage(preview);
                    } else {
                    		icon.clearImage();
                    }
                    // The holder is rebound to other cursor rows, so an open 'more' panel is
                    // closed before the new playlist is shown.
                    if (this.isMoreVisible()) {
                            this.toggleMore();
                    }
                    updateDownloadState(playlist);
            }
    }

	@Override
	public void onCancelled(DownloadRequest request) {
		 // Each download callback except onProgress redraws the whole row from the playlist's
		 // current counts.
		 updateDownloadState(playlist);
	}
	
	@Override
	public void onProgress(DownloadRequest request, int completed, long downloaded,
			long totalLength, long rate, long eta) {
		// update progress
		
		ProgressBar download = (ProgressBar) rowView.findViewById(
                R.id.download_progressbar);
		
		// Keeps the whole tracks already on the bar and replaces the fraction with completed: a
		// bar at 250 with completed 40 becomes 240. The variable percent holds
		// hundredths-of-a-track units, not a percentage.
		int percent = (download.getProgress() / 100) * 100;
		
		download.setProgress(percent + completed);
	}
	
	@Override
	public void onComplete(DownloadRequest request, CacheEntry entry) {
		updateDownloadState(playlist);
	}
	
	@Override
	public void onFailed(DownloadRequest request, String error) {
		updateDownloadState(playlist);
	}

	/**
	 * Returns the playlist from the latest bindCursor lookup, or null if that lookup found
	 * nothing.
	 */
	public Playlist getPlaylist() {
		return playlist;
	}

	@Override
	public void onPaused(DownloadRequest request) {
		updateDownloadState(playlist);
	}
	
	public boolean isMoreVisible() {
		// Anything other than GONE, including INVISIBLE, counts as visible.
		return rowView.findViewById(R.id.more_layout).getVisibility() != View.GONE;
	}
	
	/**
     * Show or hide the 'more' panel on this list row
     */
    public void toggleMore() {
            final View moreLayout = rowView.findViewById(R.id.more_layout);
            ImageButton moreButton = (ImageButton) rowView.findViewById(R.id.more_button);

            if (moreLayout.getVisibility() == View.GONE) {
                    moreButton.setBackgroundResource(R.color.vault_more_background);
                    moreLayout.setVisibility(View.VISIBLE);
                    // Opening the panel refreshes the download state so its contents match the
                    // playlist; closing only hides it.
                    updateDownloadState(playlist);
                    
            } else {
                    moreButton.setBackgroundResource(R.color.list_background);
                    moreLayout.setVisibility(View.GONE);
            }
    }

}
