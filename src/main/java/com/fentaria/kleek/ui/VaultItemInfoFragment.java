/*
 * Shows one stored tracklist: a header with title, totals and play, queue, download and favourite
 * buttons sits above a list of track rows fed by a database cursor. The tracklist is identified by
 * an id and a table name, set by setTracklist or restored from saved state. reload reads both the
 * tracklist and its track cursor back from ApiManager's store. While resumed the fragment listens
 * to ApiManager for tracklist events, and onItemLoaded triggers a reload; header buttons and rows
 * call updateViews to refresh the header.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.services2.TracklistListener;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.util.Named;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.request.RestException;

import java.lang.ref.WeakReference;

public class VaultItemInfoFragment extends BaseListFragment implements Named, TracklistListener {
	/**
	 * Static count of constructed minus finalized instances, used only in log lines.
	 */
	private static long liveCount = 0;
	private long tracklistId;
	private String tracklistTableName;
	/**
	 * Package-private so the header button listeners can read it; stays null until reload or
	 * onItemLoaded fills it.
	 */
	Playlist tracklist;
	private VaultTrackAdapter adapter;

	private View headerView;
	private View footerView;
	/**
	 * Weak, so get() returns null once the host has been collected.
	 */
	WeakReference<VaultHost> host;

	public VaultItemInfoFragment() {
		super();
		liveCount++;
		Logger.log("VaultItemInfoFragment", "VaultInfoFragment:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public String getName() {
		return "Vault Settings";
	}

	/**
	 * Only stores the key; nothing is loaded until reload runs, at the latest in onStart.
	 */
	public void setTracklist(long id, String tableName) {
		tracklistId = id;
		tracklistTableName = tableName;
	}


	public void setHost(VaultHost aHost) {
		host = new WeakReference<VaultHost>(aHost);
	}

	@Override
	public void onItemFailed(Class<?> clazz, long id, Exception e) {
		if (e instanceof RestException) {
			RestException re = (RestException) e;
			// Other exceptions and other error codes are passed over without any message.
			if (re.getErrorCode() == 1722) {
				// The alert's OK pops this fragment off the back stack; the weak reference lets
				// that step be skipped if the fragment is gone.
				WeakReference<VaultItemInfoFragment> fragmentRef = new WeakReference<VaultItemInfoFragment>(this);
				AlertDialogFragment alert = AlertDialogFragment.newInstance(getString(R.string.information), getString(R.string.failed_fetching_content), false);
				alert.setListener(new AlertPopBackListener(this, fragmentRef));
				alert.show(getFragmentManager(), null);
			}
		}
	}

	@Override
	public void onItemLoaded(Class<?> clazz, Playlist aPlaylist, boolean success) {
		tracklist = aPlaylist;
		reload();
	}

	/**
	 * Does nothing until a table name is known, and relies on adapter, which exists from
	 * onActivityCreated until onDestroyView.
	 */
	public void reload() {
		if (tracklistTableName != null) {
			// Replaces any tracklist passed to onItemLoaded with the stored copy.
			tracklist = ApiManager.getInstance().getStoredTracklist(tracklistId, tracklistTableName);
			Cursor tracks = ApiManager.getInstance().getStore().getCursorByType(tracklistId, tracklistTableName);
			// changeCursor closes the previous cursor, so each reload releases the one before it.
			adapter.changeCursor(tracks);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Updates all views based on the tracklist.<br/>
	 * 
	 */
	final void updateViews() {
		// Needs both the fragment view and headerView, so it may only run between onCreateView and
		// onDestroyView.
		TextView title = (TextView) getView().findViewById(R.id.title);
		TextView subTitle = (TextView) getView().findViewById(R.id.subtitle);
		ImageButton favourite = (ImageButton) headerView.findViewById(R.id.favourite_button);

		if (tracklist != null) {
			title.setText(tracklist.getName());
			subTitle.setText(tracklist.getDescription());
			if (tracklist.isFavourite())
				favourite.setImageResource(R.drawable.favourite_button_selected);
			else
				favourite.setImageResource(R.drawable.favourite_button_unselected);
		}

		// Totals stay zero when there is no tracklist, so the fields then show 0.
		long totalDuration = 0;
		long totalFileSize = 0;
		TextView duration = (TextView) getView().findViewById(R.id.duration);
		TextView fileSize = (TextView) getView().findViewById(R.id.filesize);
		if (tracklist != null) {
			for (TrackItem track : tracklist.getTracks()) {
				totalDuration += track.getDuration();
				totalFileSize += track.getFileSize();
			}
		}
		// The summed durations are divided by 60 and floored: 150 gives 2.
		duration.setText(String.format("%d", (int) Math.floor(totalDuration / 60.0)));
		// The summed file sizes are divided by 1024.0 and passed to the vault_file_size format;
		// for example, 5120 gives 5.0.
		fileSize.setText(String.format(getString(R.string.vault_file_size), totalFileSize / 1024.0, getString(R.string.vault_download_megabyte)));

		ImageButton downloadButton = (ImageButton) headerView.findViewById(R.id.download_button);
		ImageView divider = (ImageView) headerView.findViewById(R.id.button_divider);

		// Reset to visible first, so a tracklist that is no longer complete shows the button
		// again; a complete one hides the button and its divider.
		divider.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.VISIBLE);
		
		if (tracklist != null) {
			if (tracklist.isComplete()) {
				divider.setVisibility(View.GONE);
				downloadButton.setVisibility(View.GONE);
			}
			else if (tracklist.hasActiveTrack())
				downloadButton.setImageResource(R.drawable.download_cancel);
			else
				downloadButton.setImageResource(R.drawable.download_button);
		}
	}
	
	/**
	 * Updates the live count used for tracking instances of this fragment.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			liveCount--;
			Logger.log("VaultItemInfoFragment", "Finalized. Live count = " + String.valueOf(liveCount));
		} finally {
			super.finalize();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("VaultItemInfoFragment", "onActivityCreated:" + this);
		// headerView was inflated in onCreateView; it is added before setListAdapter and as not
		// selectable.
		getListView().addHeaderView(headerView, null, false);
		// The cursor starts null; reload supplies it in onStart.
		adapter = new VaultTrackAdapter(this, getActivity(), null, 0);
		setListAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.log("VaultItemInfoFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));
		// Activities that don't implement VaultHost are accepted without registering.
		if (activity instanceof VaultHost) {
			((VaultHost) activity).registerFragment(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before onCreateView calls applyActionBarColor, so the vault colour is used.
		actionBarColor = R.color.actionbar_vault;
		// Restores the key written in onSaveInstanceState; the key strings in both places must
		// match.
		if (savedInstanceState != null) {
			tracklistId = savedInstanceState.getLong("TracklistId");
			tracklistTableName = savedInstanceState.getString("TracklistTableName");
		}
		Logger.log("VaultItemInfoFragment", "onCreate:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log("VaultItemInfoFragment", "onCreateView:" + this + " Live count = " + String.valueOf(liveCount));
		applyActionBarColor();
		View view = inflater.inflate(R.layout.vault_info_fragment, container, false);

		// Inflated without a parent because onActivityCreated adds it as a list header.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.vault_info_header, null);
		footerView = getActivity().getLayoutInflater().inflate(R.layout.biography_list_footer, null);

		ImageButton button;
		// Each header button gets its own listener, which holds a strong reference to this
		// fragment.
		button = (ImageButton) headerView.findViewById(R.id.play_button);
		button.setOnClickListener(new PlayButtonListener(this));
		button = (ImageButton) headerView.findViewById(R.id.queue_button);
		button.setOnClickListener(new QueueButtonListener(this));
		button = (ImageButton) headerView.findViewById(R.id.download_button);
		button.setOnClickListener(new DownloadButtonListener(this));
		button = (ImageButton) headerView.findViewById(R.id.favourite_button);
		button.setOnClickListener(new FavouriteButtonListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("VaultItemInfoFragment", "onDestroy:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onDestroyView() {
		// Detach the adapter before the view is destroyed, and close its cursor
		setListAdapter(null);
		adapter.changeCursor(null);
		adapter = null;

		super.onDestroyView();
		Logger.log("VaultItemInfoFragment", "onDestroyView:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.log("VaultItemInfoFragment", "onHiddenChanged:" + this + " " + (hidden ? "hidden" : "shown"));
		// Coming back from hidden reads the store again so the list is current.
		if (!hidden)
			reload();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.log("VaultItemInfoFragment", "onLowMemory:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log("VaultItemInfoFragment", "onPause:" + this + " Live count = " + String.valueOf(liveCount));
		// Paired with addTracklistListener in onResume, so events arrive only while resumed.
		ApiManager.getInstance().removeTracklistListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("VaultItemInfoFragment", "onResume:" + this + " Live count = " + String.valueOf(liveCount));
		ApiManager.getInstance().addTracklistListener(this);
		// Only an incomplete tracklist asks for details again; the tracklist is known only after
		// an earlier reload or onItemLoaded.
		if ((tracklist != null) && (!tracklist.isComplete()))
			tracklist.requestDetails();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("TracklistId", tracklistId);
		outState.putString("TracklistTableName", tracklistTableName);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("VaultItemInfoFragment", "onStart:" + this + " Live count = " + String.valueOf(liveCount));
		// Reload runs first so updateViews sees the stored tracklist.
		reload();
		updateViews();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("VaultItemInfoFragment", "onStop:" + this + " Live count = " + String.valueOf(liveCount));
	}
}
