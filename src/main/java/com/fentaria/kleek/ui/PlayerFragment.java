/*
 * Drives the mini player: a bound MediaPlayerTracklistService pushes playback, track and state
 * callbacks into this fragment, which updates title, artist, time, buttons and the
 * upcoming-playlist line, while button taps go back to the service through small listener classes.
 * bindService registers this fragment in all three listener roles, and onDestroy removes it from
 * each. Most widget updates are guarded by viewCreated, which onCreateView sets only when the
 * layout has a play button, so callbacks that arrive before or without a view skip that work.
 * Audio focus follows the service state, and system focus changes press the play button to pause
 * or resume.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.util.Named;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.controls.ControlsManager;
import com.fentaria.kleek.controls.PlayerState;
import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.services.MediaPlayerTracklistService;
import com.fentaria.kleek.services.PlaybackFailure;
import com.fentaria.kleek.services.PlayerListener;
import com.fentaria.kleek.services.TracklistStateListener;
import com.fentaria.kleek.services.TracklistListener;
import com.fentaria.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Mini player fragment showing the current track and the playback controls.
 */
public class PlayerFragment extends ActionBarFragment implements OnAudioFocusChangeListener,
		PlayerListener, TracklistListener, Named, TracklistStateListener{
	
	/**
	 * Constructed minus finalized instances, used only for logging; a fullscreen instance raises
	 * this counter and its own, because this constructor runs first.
	 */
	private static long liveCount = 0;
	
	/**
	 * True only once onCreateView has found a play button; the widget fields stay null until then,
	 * so the callbacks test this before touching them.
	 */
	private boolean viewCreated = false;
	private ProgressBar progressBar;
	/**
	 * Held weakly, so this reference alone does not keep the host reachable; set by setHost and
	 * read by the download and expand listeners, which check get() for null.
	 */
	WeakReference<PlayerFragmentHost> host;
	private ImageButton nextButton, downloadButton, shuffleButton;
	/**
	 * Package-visible so the click listeners can reach it; it stays null until bindService, and
	 * callers check for null before using it.
	 */
	MediaPlayerTracklistService tracklistService;
	private AudioManager audioManager;
	private TextView nameText, curatorText, timeText, nextTrackText;
	private AssetImageView artworkView;
	/**
	 * Package-visible because PlayPauseClickListener swaps this button's icon.
	 */
	ImageButton playButton;
	private RelativeLayout nextTracklistLayout;

	public PlayerFragment()
	{
		//count the live instances of this fragment
		PlayerFragment.liveCount += 1;
		Logger.log("PlayerFragment", "PlayerFragment:"+this + " Live count = "+String.valueOf(PlayerFragment.liveCount));
	}
	
	/**
	 * Joins the names of the service's upcoming playlists with a bullet separator, so A, B and C
	 * become "A • B • C", and shows the row. The shuffle button appears only when there are at
	 * least two playlists to reorder. An empty list clears the text and hides the row.
	 */
	private void updateNextTracks()
	{
		if(tracklistService != null && viewCreated)
		{
			ArrayList<Playlist> next = tracklistService.getUpcomingPlaylists();
			if(next.size() > 0)
			{
				StringBuilder builder = new StringBuilder();
				
				for(int i = 0; i < next.size(); ++i)
				{
					if(i != 0)
						builder.append(" \u2022 ");
					builder.append(next.get(i).getName());
				}
				nextTrackText.setText( builder.toString());
				nextTracklistLayout.setVisibility(View.VISIBLE);
				if(next.size() > 1)
					shuffleButton.setVisibility(View.VISIBLE);
				else
					shuffleButton.setVisibility(View.INVISIBLE);
				nextTrackText.setSelected(true);
			}
			else
			{
				nextTrackText.setText("");
				nextTracklistLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Reorders the service queue and then redraws the upcoming line so the line matches the new
	 * order; TracklistClickListener calls this from the shuffle button.
	 */
	final void shuffleUpcoming()
	{
		if(tracklistService != null)
		{
			tracklistService.shuffleQueue();
			updateNextTracks();
		}
	}
	
	private boolean hasNextTrack()
	{
		// Counts as having a track if the service reports either a next track or a next queued
		// playlist.
		return tracklistService != null && (tracklistService.getNextTrack() != null || tracklistService.peekNextPlaylist() != null);
	}

	@Override
	public String getName()
	{
		return "Player";
	}

	/**
	 * Shows the position as current/total through formatTime; for example, 65000 and 180000 ms
	 * give "1:05/3:00".
	 */
	@Override
	public void onPositionChanged(int current, int total)
	{		
		if(viewCreated)
		{
			String time = String.format("%s/%s", PlayerFullscreenFragment.formatTime(current), PlayerFullscreenFragment.formatTime(total));
			timeText.setText(time);
		}
	}
	
	/**
	 * Hands this fragment to an activity that implements PlayerFragmentHost and ignores other
	 * activities. The fullscreen subclass overrides this to register with FullscreenHost instead,
	 * so it does not call attachPlayer.
	 */
	protected void attachHost(Activity activity)
	{
		if(activity instanceof PlayerFragmentHost)
			((PlayerFragmentHost) activity).attachPlayer(this);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{		
	}

	/**
	 * A later position update writes over this error label.
	 */
	@Override
	public void onError(MediaPlayer mp, int what, int extra)
	{
		if(viewCreated)
			timeText.setText("Error");
	}

	@Override
	public void onPlaybackError(PlaybackFailure failure)
	{
		
	}
	
	@Override
	public void onTrackFetched(TrackItem trackItem)
	{
	}

	/**
	 * Records the play with ActivityTracker before refreshing the display, so the play is recorded
	 * even when there is no view.
	 */
	@Override
	public void onPlaybackStateChanged(Playlist playlist, TrackItem track)
	{
		ActivityTracker.getInstance().recordTrackPlayed(track, playlist);	
		
		updateTrackInfo(playlist, track);
	}

	public void setHost(PlayerFragmentHost fragmentHost)
	{
		host = new WeakReference<PlayerFragmentHost>(fragmentHost);
	}
	
	@Override
	public void onStateChanged(PlayerState oldState, PlayerState newState)
	{
		if(viewCreated)
		{
			if(newState == PlayerState.Playing && tracklistService != null)
			{
				tracklistService.getCurrentTrack();
				nameText.setSelected(true);
				curatorText.setSelected(true);
			}
			updateControls();
		}
		updateAudioFocus();
		Logger.log("PlayerFragment", String.format("Player state changed to %s", newState.name()));
	}
	
	/**
	 * Stores the service, which may be null to leave the fragment unbound, and registers this
	 * fragment as player, track and state listener. If a view already exists, it fills in the
	 * current track and controls at once rather than waiting for the next callback.
	 */
	public void bindService(MediaPlayerTracklistService service)
	{
		this.tracklistService = service;
		if(tracklistService != null)
		{
			tracklistService.addListener(this);
			tracklistService.addTrackListener(this);
			tracklistService.addStateListener(this);
			
			tracklistService.setSeekPosition(30000L);
			
			if( getView() != null)
			{
				updateTrackInfo(tracklistService.getCurrentPlaylist(), tracklistService.getCurrentTrack());
				
				updateControls();
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if(viewCreated)
			progressBar.setProgress(0);
	}

	@Override
	public void onTrackChanged(Playlist playlist, TrackItem track)
	{
	}
	
	
	/**
	 * Layout hook that the fullscreen subclass overrides; onCreateView looks up the same widget
	 * ids in either layout.
	 */
	protected int getLayoutId()
	{
		return R.layout.player_mini_fragment;
	}
	
	/**
	 * Needs a non-null track and an attached fragment, because getString fails on a detached
	 * fragment. Text and buttons change only when a view exists, while the artwork loads whenever
	 * the track has a packshot URL.
	 */
	protected void updateTrackInfo(Playlist playlist, TrackItem track)
	{
		if(track != null && isAdded())
		{
			//preliminary update of track info (title, curator, etc)
			if(viewCreated)
			{
				nameText.setText(track.getTitle());
				
				curatorText.setText(track.getArtistName());
				// The buffering label stays until the next onPositionChanged replaces it with the
				// time.
				timeText.setText(getString(R.string.player_buffering));
				nextButton.setEnabled(hasNextTrack());
				playButton.setEnabled(true);
				// A track that is already downloaded leaves the download button disabled.
				downloadButton.setEnabled(!track.isDownloaded());
				
				// Refreshes the upcoming list when it is still empty or the track is the first of
				// its playlist. This assumes playlist is non-null with at least one track
				// whenever the text is non-empty.
				if(TextUtils.isEmpty(nextTrackText.getText()) || track == playlist.getTracks().get(0))
				{
					updateNextTracks();
				}
	
			}
			String artworkUrl = track.getPackshot();
			
			if(artworkUrl != null)
			{
				artworkView.loadImage(artworkUrl);
			}
		}
	}
	
	
	/**
	 * play, pause and skipNext are no-ops until a service is bound; PlayPauseClickListener calls
	 * the first two, and NextClickListener calls skipNext.
	 */
	public void play()
	{
		if(tracklistService != null)
		{
			tracklistService.startPlayback();
		}
	}
	
	public void pause()
	{
		if(tracklistService != null)
			tracklistService.pausePlayback();
	}
	
	public void skipNext()
	{
		if(tracklistService != null)
			tracklistService.skipToNext();
	}
	
	
	/**
	 * Lowers the live count when the collector finalizes this instance; the finally block makes
	 * super.finalize run even if logging throws.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try{
			PlayerFragment.liveCount -= 1;
			Logger.log("PlayerFragment", "Finalized. Live count = "+String.valueOf(PlayerFragment.liveCount));
		}finally{
			super.finalize();
		}
	}

	/**
	 * Requests AUDIOFOCUS_GAIN on the music stream with this fragment as the focus listener, and
	 * returns true only if the request is granted; onAttach must already have set audioManager.
	 */
	public boolean requestAudioFocus()
	{
		int result = audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
	
	public boolean abandonAudioFocus()
	{
		int result = audioManager.abandonAudioFocus(this);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@Override
	public void onPlaybackStarted()
	{
	}

	@Override
	public void onPlaybackStopped()
	{
		if(viewCreated)
		{
			nameText.setText(R.string.idle);
			curatorText.setText("");
			timeText.setText("");
		}
	}

	/**
	 * Returns null when no service is bound; the download and expand listeners treat null as a
	 * reason to ignore the tap.
	 */
	public Playlist getCurrentTracklist()
	{
		return tracklistService != null ? tracklistService.getCurrentPlaylist() : null;
	}

	@Override
	public void onTracklistPending(Playlist pendingTracklist)
	{
		if(viewCreated)
		{
			nameText.setText(R.string.player_loading_tracks);
			curatorText.setText("");
			timeText.setText("");
		}
	}

	public TrackItem getCurrentTrack()
	{
		return tracklistService != null ? tracklistService.getCurrentTrack() : null;
	}

	/**
	 * updateNextTracks does its own service and view checks, so a playlist queued before the view
	 * exists is simply drawn later.
	 */
	@Override
	public void onTracklistQueued(Playlist pendingTracklist)
	{
		updateNextTracks();
	}

	/**
	 * Maps focus events onto the play button so the icon and the service stay in step. On gain,
	 * ControlsManager resumes and a paused player is restarted by a click. On a full or transient
	 * loss, a playing player is paused by the same click. A duckable loss only calls
	 * ControlsManager.pause and leaves the button untouched.
	 */
	@Override
	public void onAudioFocusChange(int focusChange)
	{
		switch(focusChange)
		{
		
		case AudioManager.AUDIOFOCUS_GAIN:
			ControlsManager.getInstance().resume();
			// A view is required here, because performClick needs the play button to exist.
			if(isPaused() && viewCreated)
				playButton.performClick();
			break;
		
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if(isPlaying() && viewCreated)
				playButton.performClick();
			break;
		
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if(isPlaying())
				ControlsManager.getInstance().pause();
			break;
		
		}
		
	}

	/**
	 * onStateChanged calls this with or without a view: Playing requests focus, Paused and Stopped
	 * release it, and Preparing leaves focus unchanged. The fullscreen subclass overrides this
	 * with an empty body.
	 */
	protected void updateAudioFocus()
	{
		if(tracklistService != null)
		{
			switch(tracklistService.getState())
			{
			case Playing:
				requestAudioFocus();
				break;
			case Paused:
			case Stopped:
				abandonAudioFocus();
				break;
			}
		}
	}
	
	/**
	 * Sets the play icon from the state: the pause icon while Playing and the play icon while
	 * Paused or Stopped. During Preparing the icon is left as it was and the progress bar takes
	 * the button's place; in any other state the bar is hidden.
	 */
	protected void updateControls()
	{
		if(viewCreated && isAdded() && tracklistService != null)
		{
			boolean preparing = false;
			switch(tracklistService.getState())
			{
			case Playing:
				playButton.setImageResource(R.drawable.pause_button);
				preparing = false;
				break;
				
			case Paused:
				playButton.setImageResource(R.drawable.play_button_mini);
				preparing = false;
				break;
				
			case Stopped:
				playButton.setImageResource(R.drawable.play_button_mini);
				preparing = false;
				break;

			case Preparing:
				preparing = true;
				break;
			}
			//show the progress bar instead of the play button while preparing
			playButton.setVisibility(	preparing ? View.INVISIBLE : View.VISIBLE);
			progressBar.setVisibility( !preparing ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public boolean isPlaying()
	{
		return tracklistService != null && tracklistService.isPlaying();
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
		Logger.log("PlayerFragment", "onAttach:"+this + " Live count = "+String.valueOf(PlayerFragment.liveCount));
		// Set before the host binds the service, whose state changes reach updateAudioFocus with or
		// without a view.
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		
		attachHost(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.log("PlayerFragment", "onCreate:"+this + " Live count = "+String.valueOf(PlayerFragment.liveCount));
	}

	/**
	 * Inflates the layout from getLayoutId and looks up the shared widgets. A layout without a
	 * play button leaves viewCreated false and skips all the listener wiring, so the guarded
	 * callbacks skip their widget updates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(getLayoutId(), container, false);
		
		playButton = (ImageButton) view.findViewById(R.id.play_button);
		progressBar = (ProgressBar) view.findViewById(R.id.play_progressbar);
		nextButton = (ImageButton) view.findViewById(R.id.next_button);
		downloadButton = (ImageButton) view.findViewById(R.id.download_button);
		timeText = (TextView) view.findViewById(R.id.playlist_time_textview);
		
		artworkView = (AssetImageView) view.findViewById(R.id.playlist_imageview);
		nextTrackText = (TextView) view.findViewById(R.id.next_tracklist_textview);
		nextTracklistLayout = (RelativeLayout) view.findViewById(R.id.next_tracklist_layout);
		shuffleButton = (ImageButton) view.findViewById(R.id.tracklist_shuffle_button);
		
		
		// Only the play button's presence decides viewCreated; the other widgets are assumed to
		// exist in any layout that has one.
		viewCreated = (playButton != null);
		
		if(viewCreated)
		{
			nextTracklistLayout.setVisibility(View.INVISIBLE);
			shuffleButton.setOnClickListener(new TracklistClickListener(this));
			
			playButton.setOnClickListener(new PlayPauseClickListener(this));
			nextButton.setOnClickListener(new NextClickListener(this));
			downloadButton.setOnClickListener(new DownloadClickListener(this));
			
			// One listener serves both the artwork and the expand button, and the expand button is
			// optional in the layout.
			ExpandClickListener expandListener = new ExpandClickListener(this);
			artworkView.setOnClickListener( expandListener);
			
			View expandButton = view.findViewById(R.id.player_expand);
			if(expandButton != null)
				expandButton.setOnClickListener( expandListener);
			
			nameText = (TextView) view.findViewById(R.id.playlist_name_textview);
			nameText.setOnTouchListener(new IgnoreTouchListener(this));
			nameText.setSelected(true);
			
			curatorText = (TextView) view.findViewById(R.id.playlist_curator_textview);
			curatorText.setSelected(true);
			
			// Buttons start disabled; updateTrackInfo enables them once a track is known.
			nextButton.setEnabled(false);
			playButton.setEnabled(false);
			downloadButton.setEnabled(false);
		}

		
		return view;
	}

	/**
	 * Unregisters from all three listener lists before teardown, so the service stops calling into
	 * this fragment.
	 */
	@Override
	public void onDestroy()
	{
		if(tracklistService != null)
		{
			tracklistService.removeListener(this);
			tracklistService.removeTrackListener(this);
			tracklistService.removeStateListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	/**
	 * Reports whether the service's player is paused.
	 */
	public boolean isPaused()
	{
		return tracklistService != null && tracklistService.isPaused();
	}

	/**
	 * Lets subclasses reach the bound service; the fullscreen subclass uses it in bindService and
	 * onStart.
	 */
	protected MediaPlayerTracklistService getService()
	{
		return tracklistService;
	}

	protected boolean isViewCreated()
	{
		return viewCreated;
	}	
}
