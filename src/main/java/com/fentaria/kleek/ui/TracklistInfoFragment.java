/*
 * Base fragment for a track list screen. Subclasses supply colours, the content class, data
 * loading and content refresh. This class builds a header of action buttons above the track list
 * and keeps the header and the share intent in step with the loaded track list. onCreateView
 * registers the fragment as a TracklistListener and onDestroyView removes it; onItemLoaded accepts
 * only results whose id and class match this screen. The track list id is kept across recreation
 * through the saved instance state, and the button listeners read tracklist and host from this
 * fragment.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.request.RestException;
import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.TracklistListener;
import com.fentaria.kleek.util.Named;

import java.lang.ref.WeakReference;

/**
 * Shows information about a track list and the list of its tracks, with header
 * buttons for playing, queuing, downloading and marking as favourite, and a
 * share action.
 */
public abstract class TracklistInfoFragment extends ProgressListFragment implements TracklistListener, Named {
	/**
	 * Number of instances created minus those finalized; it is only used in log messages.
	 */
	private static long liveCount = 0L;

	/**
	 * Null until a matching onItemLoaded arrives; updateHeader, buildShareIntent and
	 * PlayClickListener all check for that.
	 */
	protected Playlist tracklist;
	/**
	 * Must be set through setTracklistId, or restored in onCreate, before results arrive, because
	 * onItemLoaded drops any list with a different id.
	 */
	protected long tracklistId;
	protected TrackCursorAdapter adapter;
	/**
	 * Weak, so the fragment does not keep the host alive; only setHost assigns it.
	 */
	WeakReference<ItemActionListener> host;
	private ShareActionProvider shareProvider;

	private View headerView;
	private View footerView;

	/**
	 * True from onCreateView until the first onStart, so the loading indicator turns on once per
	 * new view rather than on every restart.
	 */
	private boolean needsInitialLoad;
	
	public TracklistInfoFragment() {
		++liveCount;
		Logger.log("TracklistInfoFragment", "TracklistInfoFragment:" + this + " Live count = " + String.valueOf(liveCount));
	}

	/**
	 * Uses both the fragment view and headerView, so it works only after onCreateView. Title,
	 * subtitle and buttons change only once a list is loaded; until then the totals show zero.
	 */
	final void updateHeader() {
		boolean haveInfo = (tracklist != null);
		TextView titleTextView = (TextView)getView().findViewById(R.id.title);
		TextView subTitleTextView = (TextView)getView().findViewById(R.id.subtitle);
		
		ImageButton dnldButton = (ImageButton)headerView.findViewById(R.id.download_button);
		ImageButton mustHaveButton = (ImageButton)headerView.findViewById(R.id.favourite_button);
		View buttonDivider = (View)headerView.findViewById(R.id.button_divider);
		
		if (haveInfo) {
			titleTextView.setText(tracklist.getName());
			subTitleTextView.setText(tracklist.getDescription());

			if(tracklist.isFavourite())
				mustHaveButton.setImageResource(R.drawable.favourite_button_selected);
			else
				mustHaveButton.setImageResource(R.drawable.favourite_button_unselected);
			
			// The download button and its divider are hidden once the list is complete or has an
			// active track, and shown otherwise.
			int visibility = (tracklist.isComplete() || tracklist.hasActiveTrack()) ? View.GONE : View.VISIBLE;

			dnldButton.setVisibility(visibility);
			buttonDivider.setVisibility(visibility);
 		}
		
		TextView durationTextView = (TextView)getView().findViewById(R.id.duration);
		TextView fileSizeTextView = (TextView)getView().findViewById(R.id.filesize);
    	
		long trackLength = 0;
		long fileSize = 0;
		
		if (haveInfo) {
			// Sums the duration and file size over every track. The duration text is floor(total /
			// 60), for example 245 gives 4. The size is total / 1024 as a double, for example 3072
			// gives 3.0, formatted by vault_file_size with the megabyte label.
			for(TrackItem track : tracklist.getTracks()) {
				trackLength += track.getDuration();
				fileSize += track.getFileSize();
			}
		}
		
		durationTextView.setText(String.format("%d", (int)Math.floor(trackLength/60.0)));
		fileSizeTextView.setText(String.format(getString(R.string.vault_file_size), fileSize/1024.0, getString(R.string.vault_download_megabyte)));
	}
	
	/**
	 * Always returns a text/plain ACTION_SEND intent, but it gets a text extra only once the list
	 * is loaded; an earlier intent carries no text.
	 */
	private Intent buildShareIntent() {
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");
    	
    	if (tracklist != null) {
    		String artistInfo = tracklist.getDescription();
    		
    		String share = "";
    		
    		String url = tracklist.getSharingUrl();
    		    		
    		// An empty sharing URL is replaced by the store link to the app.
    		if (url.length() == 0)
    			url = "http://play.google.com/store/apps/details?id=com.fentaria.kleek";
    		
    		// A null or empty description selects share_message, which takes the name and url;
    		// otherwise share_inc_artist_message takes the name, the description and the url.
    		if(artistInfo == null || artistInfo.isEmpty())
    			share = String.format(getString(R.string.share_message), tracklist.getName(), url);
    		else
    			share = String.format(getString(R.string.share_inc_artist_message), tracklist.getName(), artistInfo, url);
    		
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
    	}
    	
    	return (shareIntent);
	}
	
	public void setTracklistId(long tracklistId) {
		this.tracklistId = tracklistId;
	}

	public void setHost(ItemActionListener host) {
		this.host = new WeakReference<ItemActionListener>(host);
	}

	@Override
	public void onItemFailed(Class<?> type, long id, Exception ex) {
		// Only error code 1722 shows an alert, whose listener pops the back stack; other errors
		// just stop loading.
		if ((ex instanceof RestException) &&(((RestException)ex).getErrorCode() == 1722)) {
			WeakReference<TracklistInfoFragment> reference = new WeakReference<TracklistInfoFragment>(this);
			
			AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(/* title */   getString(R.string.information),
					                                                                  /* message */ getString(R.string.failed_fetching_content),
					                                                                  false);

			alertDialogFragment.setListener(new PopBackStackListener(this, reference));  	
			alertDialogFragment.show(getFragmentManager(), null);
		}
		
		// Loading stops on every failure, whether or not an alert was shown.
		setLoading(false);
	}
	
	@Override
	public void onItemLoaded(Class<?> type, Playlist tracklist, boolean success) {
		// Callbacks come for any track list ApiManager loads, so only one with this id and this
		// subclass's content class is taken.
		if ((tracklist.getId() == tracklistId) && (type == getContentClass())) {
			this.tracklist = tracklist;
		
			ActivityTracker.getInstance().recordPlaylistView(this.tracklist);
				
			// shareProvider is null until the options menu is created; in that case
			// onCreateOptionsMenu builds the intent later from the stored list.
			if(shareProvider != null)
				shareProvider.setShareIntent(buildShareIntent());
		
			// The subclass content and the header are refreshed from the new list before the
			// loading indicator is turned off.
			refreshContent();
			updateHeader();
			setLoading(false);
		}
	}
	
	/**
	 * Called from onStart, onHiddenChanged and onItemLoaded; it swaps the tracks cursor into the
	 * adapter.
	 */
	protected abstract void refreshContent();

	/**
	 * Read in onCreate into actionBarColor.
	 */
	protected abstract int getActionBarColorResId();

	/**
	 * Drawable for the header background, applied in onCreateView.
	 */
	protected abstract int getBackgroundResId();

	/**
	 * Called in onCreateView after the fragment is registered as a listener, so results of any
	 * load it starts can reach onItemLoaded.
	 */
	protected abstract void prepareData();

	/**
	 * Compared with the type passed to onItemLoaded, so only this subclass's content is accepted.
	 */
	protected abstract Class<?> getContentClass();
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Runs when the collector finalizes the instance; the finally block makes sure
			// super.finalize runs even if logging throws.
			--liveCount;
			Logger.log("TracklistInfoFragment", "Finalized. Live count = " + String.valueOf(liveCount));
		} finally {
			super.finalize();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("TracklistInfoFragment", "onActivityCreated:" + this);
		
		// add the header view
		getListView().addHeaderView(headerView, null, false); 

		// The tracks cursor is swapped in by refreshContent in onStart.
		adapter = new TrackCursorAdapter(this, getActivity(), null, 0);
		setListAdapter(adapter);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		Logger.log("TracklistInfoFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));

        // Only an activity that implements ItemActionListener is handed this fragment; the host
        // field is still set separately through setHost.
        if(activity instanceof ItemActionListener)
        	((ItemActionListener)activity).attachDetails(this);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		if (savedInstanceState != null) {
			// Restores the id saved in onSaveInstanceState, so onItemLoaded can match the list
			// again after recreation.
			tracklistId = savedInstanceState.getLong("TracklistId");
		}
		
		actionBarColor = getActionBarColorResId();
		Logger.log("TracklistInfoFragment", "onCreate:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tracklist_info, menu);
		
        // Set up ShareActionProvider's default share intent
        MenuItem shareItem = menu.findItem(R.id.menu_share_item);
        // The action provider can be null, in which case no share listener or intent is set.
        shareProvider = (ShareActionProvider) shareItem.getActionProvider();
        
        if (shareProvider != null) {
        	shareProvider.setOnShareTargetSelectedListener(new ShareTargetListener(this));
        	// Built from the current tracklist, which may still be null; onItemLoaded replaces the
        	// intent once loading finishes.
        	shareProvider.setShareIntent(buildShareIntent());
        }
        
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		Logger.log("TracklistInfoFragment", "onCreateView:" + this);

		// Each new view starts a load cycle that the next onStart marks as loading.
		needsInitialLoad = true;
		applyActionBarColor();
		// Registered before prepareData so that results of that load are not missed; removed again
		// in onDestroyView.
		ApiManager.getInstance().addTracklistListener(this);
        prepareData();

        View view = inflater.inflate(R.layout.tracklist_info_fragment, container, false);

        // Inflated without a parent because onActivityCreated adds it to the list as a header.
        headerView = inflater.inflate(R.layout.tracklist_info_header, null, false);
        footerView = inflater.inflate(R.layout.biography_list_footer, null, false);

        RelativeLayout headerLayout = (RelativeLayout)headerView.findViewById(R.id.tracklist_info_header_background);
        headerLayout.setBackgroundResource(getBackgroundResId());

        ImageButton playButton = (ImageButton)headerView.findViewById(R.id.play_button);
		playButton.setOnClickListener(new PlayClickListener(this));
        
		ImageButton queueButton = (ImageButton)headerView.findViewById(R.id.queue_button);
		queueButton.setOnClickListener(new QueueClickListener(this));

		ImageButton dnldButton = (ImageButton)headerView.findViewById(R.id.download_button);
		// The download button is wired to TracklistDownloadListener.
		dnldButton.setOnClickListener(new TracklistDownloadListener(this));
		
		ImageButton mustHaveButton = (ImageButton)headerView.findViewById(R.id.favourite_button);
		mustHaveButton.setOnClickListener(new FavoriteClickListener(this));
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("TracklistInfoFragment", "onDestroy:" + this + " Live count = " + String.valueOf(liveCount));
	}
	
	@Override
	public void onDestroyView() {
		// The adapter is detached before the view is destroyed so the list no longer holds the
		// cursor adapter, and its cursor is closed.
		setListAdapter(null);
		// The adapter is dropped after this, so onActivityCreated has to create a new one before
		// the list is used again.
		adapter.changeCursor(null);
		adapter = null;

		super.onDestroyView();
		Logger.log("TracklistInfoFragment", "onDestroyView:" + this + " Live count = " + String.valueOf(liveCount));
		
		// Unregistered last, so later load callbacks no longer reach a fragment without a view.
		ApiManager.getInstance().removeTracklistListener(this);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		Logger.log("TracklistInfoFragment", "onHiddenChanged:" + this + " " + (hidden ? "hidden" : "shown"));

		// Refreshes only when the fragment is shown; the header is not updated here.
		if (!hidden)
			refreshContent();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.log("TracklistInfoFragment", "onLowMemory:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log("TracklistInfoFragment", "onPause:" + this + " Live count = " + String.valueOf(liveCount));
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.log("TracklistInfoFragment", "onResume:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that onCreate reads back.
		outState.putLong("TracklistId", tracklistId);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("TracklistInfoFragment", "onStart:" + this + " Live count = " + String.valueOf(liveCount));
		
		// The loading indicator is set only on the first start after onCreateView; later starts
		// just refresh.
		if(needsInitialLoad) {
			needsInitialLoad = false;
			setLoading(true);
		}
		
		// Runs on every start whether or not a list has loaded; in that case updateHeader shows
		// zero totals.
		refreshContent();
		updateHeader();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("TracklistInfoFragment", "onStop:" + this + " Live count = " + String.valueOf(liveCount));
	}

}
