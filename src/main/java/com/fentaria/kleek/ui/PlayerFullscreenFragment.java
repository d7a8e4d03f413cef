/*
 * Extends the mini player into a full-screen view that adds elapsed and total time labels, a track
 * progress bar, a volume bar and a share action. It registers with a FullscreenHost instead of a
 * PlayerFragmentHost, hides the mini player when it starts with a view, and shows the mini player
 * again when its view is destroyed. Volume flows both ways through ControlsManager:
 * VolumeSeekListener writes the user's drags, and onVolumeChanged reflects outside changes unless
 * a drag is in progress. The action bar colour is saved and restored with the instance state.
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.util.Named;
import com.fentaria.kleek.controls.ControlsManager;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.services.MediaPlayerTracklistService;
import com.fentaria.common.Logger;

import java.lang.ref.WeakReference;

/**
 * Full screen version of the player.
 **/
public class PlayerFullscreenFragment extends PlayerFragment implements com.fentaria.kleek.controls.VolumeListener, Named
{
	/**
	 * A counter separate from PlayerFragment's; constructing this class raises both counters.
	 */
	private static long liveCount = 0;

	private TextView currentDurationText,totalDurationText;
	
	private ProgressBar trackProgress;
	/**
	 * Set by VolumeSeekListener while the user drags the volume bar, so that onVolumeChanged does
	 * not move the thumb under the finger.
	 */
	boolean seeking = false;
	private SeekBar volumeBar;
	
	//action bar
	private ShareActionProvider shareProvider;
	/**
	 * The last item checked by onOptionsItemSelected; it is unchecked when another item is picked,
	 * so only one item stays checked.
	 */
	private MenuItem checkedItem;
	/**
	 * Set by setHost; onStart and onDestroyView read it to toggle the mini player.
	 */
	private WeakReference<FullscreenHost> fullscreenHost;
	
	public PlayerFullscreenFragment()
	{
		//count the live instances of this fragment
		PlayerFullscreenFragment.liveCount += 1;
		Logger.log("PlayerFullscreenFragment", "PlayerFullscreenFragment:"+this + " Live count = "+String.valueOf(PlayerFullscreenFragment.liveCount));
	}
	
	/**
	 * Returns current as a truncated whole percentage of max; for example, 45000 of 180000 gives
	 * 0.25 and so 25. Both values are divided by 1000 first, which cancels out in the ratio.
	 */
	public static int percentage(long currentValue, long maxValue)
	{
		double current = ((float)currentValue)/1000;
		
		double fraction = current/(((float) maxValue) / 1000);
		return (int)(fraction*100.0);
	}
	
	/**
	 * Formats milliseconds as m:ss, or as h:mm:ss from one hour up, truncating the seconds; for
	 * example, 65000 gives "1:05", and 3725000 is 1 h, 2 min and 5 s, giving "1:02:05".
	 */
	public static String formatTime(long milliseconds)
	{
		int hours = (int) (milliseconds / (3600 * 1000));
		int remainder = (int) (milliseconds % (3600 * 1000));

		int minutes = remainder / (60 * 1000);
		remainder = remainder % (60 * 1000);

		int seconds = remainder / 1000;
		String time = "";
		if (hours > 0)
		{
			time += hours + ":";
		}

		// Minutes get a leading zero only after an hour part, so five minutes reads "5:" alone but
		// "1:05:" with an hour.
		time += (hours > 0 && minutes < 10 ? "0" + minutes : minutes) + ":";
		time += (seconds < 10 ? "0" + seconds : seconds);
		return time;
	}
	
	/**
	 * Builds a plain-text ACTION_SEND intent that carries no text when there is no current track.
	 * The message combines title, artist and the playlist's sharing URL, falling back to a fixed
	 * default URL when there is no playlist or its URL is empty.
	 */
	private Intent createShareIntent()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		TrackItem currentTrack = getCurrentTrack();
		if( currentTrack != null)
		{
			Playlist currentPlaylist = getCurrentTracklist();
			String sharingUrl = "http://play.google.com/store/apps/details?id=com.fentaria.kleek";
			if(currentPlaylist != null && currentPlaylist.getSharingUrl().length() > 0)
			{
				sharingUrl = currentPlaylist.getSharingUrl();
			}
	
			shareIntent.putExtra(Intent.EXTRA_TEXT, String.format( getString(R.string.share_inc_artist_message), currentTrack.getTitle(), currentTrack.getArtistName(), sharingUrl) );
		}
		
		return shareIntent;
	}

	@Override
	public String getName()
	{
		return "Player Fullscreen";
	}

	/**
	 * Volume arrives as a fraction while the bar counts in percent, so 0.5 sets 50; the update is
	 * skipped during a drag or before the bar exists.
	 */
	@Override
	public void onVolumeChanged(float newVolume)
	{
		if(!seeking && volumeBar != null)
			volumeBar.setProgress( (int) (newVolume * 100) );
	}
	
	/**
	 * Stores the colour in the inherited actionBarColor field; onCreateView calls
	 * applyActionBarColor, and onSaveInstanceState keeps the value.
	 */
	public void setActionBarColour(int colour)
	{
		actionBarColor = colour;
	}


	/**
	 * Lets the base class update its combined time text first, then fills the separate current and
	 * total labels and the progress bar in percent.
	 */
	@Override
	public void onPositionChanged(int current, int total)
	{
		super.onPositionChanged(current, total);
		if(getView() != null)
		{
			this.currentDurationText.setText(formatTime(current) +"");
			this.totalDurationText.setText(formatTime(total) +"");
			int percentage = percentage(current, total);

			this.trackProgress.setProgress(percentage);
		}
		
	}

	/**
	 * Registers with a FullscreenHost activity instead of calling attachPlayer, so this override
	 * does not hand the fragment to the PlayerFragmentHost side.
	 */
	@Override
	protected void attachHost(Activity activity)
	{
		if(activity instanceof FullscreenHost)
			((FullscreenHost) activity).attachFullscreen(this);
	}

	/**
	 * After the base update, refreshes the share intent so that sharing names the new track;
	 * shareProvider exists only once the options menu has been created.
	 */
	@Override
	public void onPlaybackStateChanged(Playlist playlist, TrackItem track)
	{
		super.onPlaybackStateChanged(playlist, track);
		if(getView() != null && shareProvider != null && isAdded())
		{
			shareProvider.setShareIntent(createShareIntent());
		}
	}
	
	public void setHost(FullscreenHost fullscreenHost)
	{
		this.fullscreenHost = new WeakReference<FullscreenHost>(fullscreenHost);
	}


	/**
	 * Subscribes to volume changes only once a service has been bound.
	 */
	@Override
	public void bindService(MediaPlayerTracklistService service)
	{
		super.bindService(service);
		if(getService() != null)
		{
			ControlsManager.getInstance().addVolumeListener(this);
		}
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.player_fullscreen_fragment;
	}

	
	@Override
	protected void finalize() throws Throwable
	{
		try{
			PlayerFullscreenFragment.liveCount -= 1;
			Logger.log("PlayerFullscreenFragment", "Finalized. Live count = "+String.valueOf(PlayerFullscreenFragment.liveCount));
		}finally{
			super.finalize();
		}
	}
	

	/**
	 * Empty, so state changes in this fragment never request or abandon audio focus.
	 */
	@Override
	protected void updateAudioFocus()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Logger.log("PlayerFullscreenFragment", "onAttach:"+this + " Live count = "+String.valueOf(PlayerFullscreenFragment.liveCount));
	}

	/**
	 * Enables the options menu that holds the share item, and restores the colour that
	 * onSaveInstanceState wrote under the same key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		if(savedInstanceState != null)
		{
			actionBarColor = savedInstanceState.getInt("ActionBarColour");
		}
		Logger.log("PlayerFullscreenFragment", "onCreate:"+this + " Live count = "+String.valueOf(PlayerFullscreenFragment.liveCount));
	}

	/**
	 * Takes the share provider from the menu item and primes it with the current track's intent;
	 * onPlaybackStateChanged refreshes it after later track changes.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.player_fullscreen, menu);
		MenuItem item = menu.findItem(R.id.menu_share_item);
		
		shareProvider = (ShareActionProvider) item.getActionProvider();
		if(shareProvider != null)
			shareProvider.setShareIntent(createShareIntent());
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Reuses the base inflation of the fullscreen layout and then adds the extra widgets. The
	 * final onVolumeChanged call sets the bar from ControlsManager's current volume before any
	 * change is reported.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		currentDurationText = (TextView) view.findViewById(R.id.track_current_duration_textview);
		totalDurationText = (TextView) view.findViewById(R.id.track_total_duration_textview);
		trackProgress = (ProgressBar) view.findViewById(R.id.track_seekbar);
		
		volumeBar = (SeekBar)view.findViewById(R.id.volume_seekbar);
		
		trackProgress.setFocusable(false);
		trackProgress.setProgress(0);
		
		volumeBar.setOnSeekBarChangeListener( new VolumeSeekListener(this) );
		
		applyActionBarColor();
		
		float currentVolume = ControlsManager.getInstance().getVolume();
		onVolumeChanged(currentVolume);
		
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.log("PlayerFullscreenFragment", "onDestroy:"+this);
	}

	@Override
	public void onDestroyView()
	{
		// Assumes setHost was called; fullscreenHost is null otherwise.
		if(fullscreenHost.get() != null)
			fullscreenHost.get().setMiniPlayerVisible(true);
		super.onDestroyView();
	}

	/**
	 * Marks the tapped item checked and unchecks the previous one, then returns true for every
	 * item, which consumes the selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(checkedItem != null)
			checkedItem.setChecked(false);
		item.setChecked(true);
		checkedItem = item;
		
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("ActionBarColour", actionBarColor);
	}
	
	/**
	 * Hides the mini player when this fragment has its own view, then redraws track info and
	 * controls from the service on each start. The position is shown only while a track is loaded
	 * and the player is playing or paused.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		
		if(fullscreenHost.get() != null)
			fullscreenHost.get().setMiniPlayerVisible(!isViewCreated());
		MediaPlayerTracklistService playerService = getService();
		if(playerService != null)
		{
			updateTrackInfo(playerService.getCurrentPlaylist(), playerService.getCurrentTrack());
			updateControls();

			if(!playerService.isStopped() && playerService.getCurrentTrack() != null && ( playerService.isPlaying() || playerService.isPaused() ) )
				onPositionChanged(playerService.getCurrentPosition(), playerService.getDuration());
		}
	}
	
}
