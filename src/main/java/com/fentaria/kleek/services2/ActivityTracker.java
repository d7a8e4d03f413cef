package com.fentaria.kleek.services2;

import android.database.Cursor;

import com.fentaria.kleek.database.DatabaseManager;
import com.fentaria.kleek.database.UserActivityDao;
import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.model.UserActivity;
import com.fentaria.kleek.util.DateUtils;
import com.fentaria.kleek.util.TaskRunner;
import com.fentaria.common.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Records user activities in the database and dispatches the pending
 * {@link UserActivity} rows to the API.
 * 
 * The playback start date is kept in memory and a playback time activity
 * is only written when the playback stops.
 * 
 * Pending activities are read for the current user identifier and are only
 * submitted once the user is logged in.
 */
public class ActivityTracker implements ActivityListener, Runnable {
	
	// constant for the module name for logging
	private final String ACTIVITY_TAG = "UAT";
	
	// the single instance
	private static ActivityTracker instance = null;

	/**
	 * Returns the singleton instance of the ActivityTracker, creating it
	 * on first use.
	 * 
	 * @return the shared tracker
	 */
	public static synchronized ActivityTracker getInstance() {
		// Lazily created under the class lock, so concurrent first callers share one instance and
		// one scheduler thread.
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}
		
	// dispatch state & delay
	private TrackerState state = TrackerState.StateStopped;
	/**
	 * Seconds between dispatch passes; set only by startDispatch and reused for every reschedule.
	 */
	private long dispatchDelay;

	// values used when tracking POST requests (number is maintained by db)
	private long pendingCount = 0;
	/**
	 * Guards state and the pendingCount decrement; postPendingActivities assigns pendingCount
	 * without it.
	 */
	private final Object stateLock = new Object();

	// the timer handler
	private ScheduledExecutorService scheduler;

	/**
	 * Non-null only while a session is open; startSession and endSession swap it under
	 * sessionLock.
	 */
	private Date sessionStart;
	private Date playbackStart;
	private TrackItem currentTrack;
	private final Object sessionLock = new Object();

	/**
	 * Prevent contructing instances directly.
	 */
	private ActivityTracker() {
		// A single thread, so scheduled dispatch passes never run in parallel with each other.
		scheduler = Executors.newScheduledThreadPool(1);
	}


	/**
	 * Record a playback time entry of the given length against
	 * the track. If the track is downloaded then the source
	 * is appropriately marked.
	 * 
	 * @param length playback duration in seconds
	 * @param track the track that was playing
	 */
	private void recordPlaybackTime(long length, TrackItem track) {
		if (track != null) {
			boolean downloaded = track.isDownloaded();
			// Length is in whole seconds; the source tag depends only on whether the track is
			// downloaded.
			insertTimedActivity(ActivityType.PlaybackTime, length
					, DateUtils.now(), track.getId(), downloaded ? "Offline" : "Online");
		}
	}
	
//***************************************************************************************
// Database out-of-ui-helper methods
//***************************************************************************************	
	
	/**
	 * Write an adjustment by the number provided to the database with
	 * the given date.
	 * 
	 * @param activityType
	 * @param value
	 * @param date
	 */
	private void adjustActivityCount(ActivityType activityType, long value
			, Date date) {
		// Runs as a background task, so the write happens after this call returns and callers must
		// not expect it to be visible yet.
		TaskRunner.execute(new AdjustCountTask(this, activityType, date, value), new Void[0]);
	}

	/**
	 * Write an adjustment by the number provided to the database with
	 * the given date against the given item id.
	 * 
	 * @param activityType
	 * @param value
	 * @param date
	 * @param id
	 */
	private void adjustActivityCountWithId(ActivityType activityType
			, long value, Date date, long id) {
		TaskRunner.execute(new AdjustCountWithIdTask(this, activityType, date, id, value), new Void[0]);
	}

	/**
	 * Do this out of the ui thread no matter where it is called from!
	 * 
	 * @param type
	 * @param value
	 * @param date
	 * @param id
	 * @param source
	 */
	private void insertTimedActivity(ActivityType type, long value
			, Date date, long id, String source
	) {
		TaskRunner.execute(new AdjustActivityCountTask(this, type, date, value, source, id), new Void[0]);
	}

	/**
	 * Do this out of the ui thread no matter where it is called from!
	 * 
	 * @param type
	 * @param date
	 * @param value
	 * @param source
	 */
	private void insertActivityWithTag(ActivityType type, Date date
			, long value, String source
	) {
		TaskRunner.execute(new TaggedActivityTask(this, type, date, source, value), new Void[0]);
	}

	/**
	 * Do this out of the ui thread no matter where it is called from!
	 * 
	 * @param type
	 * @param date
	 * @param source
	 */
	private void insertStringActivity(ActivityType type, Date date, String source) {
		TaskRunner.execute(new StringActivityTask(this, type, date, source), new Void[0]);
	}
	
//***************************************************************************************
//Activity Dispatch
//***************************************************************************************

	/**
	 * Schedule the dispatch of the activities after the given delay
	 * 
	 * @param delay in seconds
	 */
	private void scheduleDispatch(long delay) {
		Logger.info(ACTIVITY_TAG, String.format("scheduleActivityDispatch - in %d seconds", delay));
		// Runs this object's run() once; each pass schedules the next, so the cycle continues only
		// while passes reschedule.
		scheduler.schedule(this, delay, TimeUnit.SECONDS);
	}

	/**
	 * Post the provided activity to the API for submission
	 * 
	 * @param activity
	 */
	private void postActivity(UserActivity activity) {
		Logger.info(ACTIVITY_TAG, String.format("postActivity: %s", activity.getType().toString()));
		// Only PlaybackTime activities trigger the usage-count call, and only when the limit is
		// not an error id.
		if (activity.getType() == ActivityType.PlaybackTime
				&& !ApiManager.getInstance().isInvalidId(activity.getUserId())) {
			ApiManager.getInstance().recordPlaybackTime(activity.getCount());
		}
		ApiManager.getInstance().postUserActivity(activity);
	}

	/**
	 * Queries and posts all pending UserActivity objects to the API.
	 */
	private void postPendingActivities() {
		Logger.info(ACTIVITY_TAG, "postActivities");

		ApiManager api = ApiManager.getInstance();
		DatabaseManager store = api.getStore();
		// Logged out: no rows are read and the loop just re-arms after the usual delay.
		if (!api.isLoggedIn()) {
			// don't schedule requests until the user has logged in
			scheduleDispatch(dispatchDelay);
		} else {
			Cursor cursor = store.getHistoryCursorByUser(api.getUserId());

			// number of pending is limited
			pendingCount = cursor.getCount();
			// With no rows nothing is posted and no callback will arrive, so the next pass has to
			// be scheduled here.
			if (pendingCount == 0) {
				cursor.close();
				scheduleDispatch(dispatchDelay);
			} else {
				// At most ten posts per pass; for example 25 pending rows are sent as 10, then
				// later passes take the rest.
				pendingCount = Math.min(pendingCount, 10);
				long toLimit = pendingCount;

				// If the cursor cannot move to its first row, nothing is posted and no callback
				// will reschedule.
				if (cursor.moveToFirst()) {
					// queue all of the activities for posting
					// and when the last one has completed the callbacks
					// will schedule the next submission
					do {
						// Counted down before posting, so the loop stops after exactly
						// pendingCount rows even if the cursor has more.
						toLimit--;
						UserActivity activity = UserActivityDao
								.fromCursor(cursor);
						postActivity(activity);
					} while (toLimit > 0 && cursor.moveToNext());
				}
				cursor.close();
			}
		}
	}

	// unused sync methods
	@Override
	public void onPlaybackRecordFailed(long activityCount, String message) {}

	@Override
	public void onPlaybackRecorded(long totalActivityCount, ArrayList<RewardItem> rewards) {}
	
//***************************************************************************************
//Callbacks
//***************************************************************************************	
	
	@Override
	public void onActivityPosted(UserActivity activity) {
		Logger.info(ACTIVITY_TAG, "postActivity - Success");
		
		final ApiManager api = ApiManager.getInstance();
		DatabaseManager store = api.getStore();

		Date now = DateUtils.now();
		// Any activity dated before now counts as old, and its row is deleted outright instead of
		// being adjusted.
		boolean isOldActivity = activity.getDate().before(now);
		
		if (isOldActivity) {
			// always delete any entries which are old
			store.deleteHistory(activity);
			Logger.info(ACTIVITY_TAG, "postActivity - Deleting db object");
		} else {
		
			switch (activity.getType()) {
			case Session:
			case DownloadQuality:
			case StreamQuality:
			case PlaylistShare:
				// These types are deleted rather than decremented.
				store.removeHistoryItem(activity);
				Logger.info(ACTIVITY_TAG, "postActivity - Deleting db object");
				break;
				
			// all other operations reduce the stored count by the posted count
			case NewsRead:
			case PlaylistFavourited:
			case PlaylistView:
			case PlaylistDownload:
			case PlaylistPlay:
			case TrackPlay:
			case TrackSkip:
			case MobiSite:
			case FAQ:
			case PlaybackTime:
				Logger.info(ACTIVITY_TAG, 
						String.format("postActivity - Reducing activity count for %s id: %d by: %d"
								, activity.getType().toString(), activity.getContentId(), activity.getCount()));
				// Subtracts only the posted amount, so counts added while the request was in
				// flight are kept.
				store.updateHistoryCount(activity.getId(), -activity.getCount());
				break;
			default:
				break;
			}
		}
		
		// Must run on success as well as failure so the pending count reaches zero and dispatch is
		// rescheduled.
		onActivityDone();
	}

	@Override
	public void onActivityPostFailed(UserActivity activity, String message) {
		Logger.info(ACTIVITY_TAG, String.format("postActivity - API Request Failed - %s", message));
		onActivityDone();
	}

//***************************************************************************************
//Event Reporting
//***************************************************************************************		
	
	/**
	 * Record a {@link NewsItem} was viewed, not how long it took
	 * 
	 * @param item the news article that was read
	 */
	public void recordNewsRead(NewsItem item) {
		if (item != null) {
			// Always a count of one, tagged with the item's own source (its link).
			insertTimedActivity(ActivityType.NewsRead, 1, DateUtils.now(), item.getId(), item.getLink());
			Logger.info(ACTIVITY_TAG, String.format("News Read: %d", item.getId()));
		}
	}

	/**
	 * Record a {@link TrackItem} started playing. To mark this accurately
	 * we need to record the date it started playing.
	 * 
	 * @param track the {@link TrackItem} that is playing
	 */
	public void startPlayback(TrackItem track) {
		synchronized (sessionLock) {
			// Replaces any earlier start without recording it; only stopPlayback writes the
			// elapsed time.
			playbackStart = new Date();
			currentTrack = track;
		}
		Logger.info(ACTIVITY_TAG, "Playback started: " + DateUtils.format(playbackStart));
	}

	/**
	 * Record a {@link TrackItem} was started playing
	 * 
	 * @param item the track that was started
	 * @param playlist the {@link Playlist} it is a member of - can be null
	 */
	public void recordTrackPlayed(TrackItem item, Playlist playlist) {
		if (item != null) {
			boolean downloaded = item.isDownloaded();
			insertTimedActivity(ActivityType.TrackPlay, 1
					, DateUtils.now(), item.getId(), downloaded ? "Offline" : "Online");
			Logger.info(ACTIVITY_TAG, String.format("Track Played %d"
					, item.getId()));
			
			// only report first track hit to 'Tracklist Plays' stream
			if (playlist != null && playlist.getTracks().indexOf(item) == 0) {
				adjustActivityCountWithId(ActivityType.PlaylistPlay, 1
						, DateUtils.now(), playlist.getId());
				Logger.info(ACTIVITY_TAG, String.format("Tracklist Played %d"
						, playlist.getId()));
			}
		}
	}

	/**
	 * Record a {@link Playlist} was downloaded for off-line playback
	 * 
	 * @param playlist the selected {@link Playlist}
	 */
	public void recordPlaylistDownload(Playlist playlist) {
		if (playlist != null) {
			adjustActivityCountWithId(ActivityType.PlaylistDownload, 1
					, DateUtils.now(), playlist.getId());
			Logger.info(ACTIVITY_TAG, String.format("Tracklist downloaded %d", playlist.getId()));
		}
	}

	/**
	 * Record a {@link Playlist} was shared using the provided medium.
	 * 
	 * @param playlist the {@link Playlist} that was shared.
	 * @param provider the name of the sharing service that was selected
	 */
	public void recordPlaylistShare(Playlist playlist, String provider) {
		if (playlist != null) {
			insertActivityWithTag(ActivityType.PlaylistShare, new Date(),
					playlist.getId(), provider);
			Logger.info(ACTIVITY_TAG, String.format("Tracklist Shared %d via %s"
					, playlist.getId(), provider));
		}
	}

	/**
	 * User action to signify a stream quality change
	 * 
	 * @param quality the selected quality
	 */
	public void recordStreamQuality(String quality) {
		insertStringActivity(ActivityType.StreamQuality, new Date(), quality);
		Logger.info(ACTIVITY_TAG, "Stream Quality Changed");
	}

	/**
	 * Record a track was skipped
	 * 
	 * @param item the {@link TrackItem} that was skipped
	 */
	public void recordTrackSkip(TrackItem item) {
		if (item != null) {
			adjustActivityCountWithId(ActivityType.TrackSkip, 1
					, DateUtils.now(), item.getId());
			Logger.info(ACTIVITY_TAG, String.format("Track Skipped %d"
					, item.getId()));
		}
	}

	/**
	 * Record a {@link Playlist} was favourited
	 * 
	 * @param playlist The List which was favourited
	 */
	public void recordPlaylistFavourited(Playlist playlist) {
		if (playlist != null) {
			adjustActivityCountWithId(ActivityType.PlaylistFavourited, 1
					, DateUtils.now(), playlist.getId());
			Logger.info(ACTIVITY_TAG, String.format("Tracklist Favourited %d"
					, playlist.getId()));
		}
	}

	/**
	 * User action to signify a download quality change
	 * 
	 * @param quality
	 */
	public void recordDownloadQuality(String quality) {
		insertStringActivity(ActivityType.DownloadQuality, new Date(), quality);
		Logger.info(ACTIVITY_TAG, "Download Quality Changed");
	}

	/**
	 * Mark a {@link Playlist} as viewed. This is always reported with a
	 * value of one and does not depend on how long the user spent viewing it.
	 * 
	 * @param playlist
	 */
	public void recordPlaylistView(Playlist playlist) {
		if (playlist != null) {
			adjustActivityCountWithId(ActivityType.PlaylistView, 1
					, DateUtils.now(), playlist.getId());
			Logger.info(ACTIVITY_TAG, String.format("Tracklist Viewed %d"
					, playlist.getId()));
		}
	}

//***************************************************************************************
//OnScreen Timers
//***************************************************************************************	
	
	/**
	 * Called when the session begins; the session activity is written
	 * when {@link #endSession()} is called.
	 */
	public void startSession() {
		synchronized (sessionLock) {
			// A second start while a session is open keeps the original start time.
			if (sessionStart != null) {
				// nothing to do it was already running
				return;
			}
			sessionStart = new Date();
		}
		Logger.info(ACTIVITY_TAG, String.format("Session started: %s"
				, DateUtils.format(sessionStart)));
	}

	/**
	 * Mark the session as no longer active and write-out the current activity.
	 */
	public void endSession() {
		final Date start;
		synchronized (sessionLock) {
			if (sessionStart == null) {
				// nothing to do if we don't have a session in progress
				return;
			}
			// Copied and cleared under the lock so that two concurrent endSession calls record the
			// session only once.
			start = sessionStart;
			sessionStart = null;
		}
		Date now = new Date();
		// Whole seconds, truncated; for example 90500 ms gives 90.
		long length = (now.getTime() - start.getTime())/1000;
		
		// Recorded against the session start date, not the end date.
		adjustActivityCount(ActivityType.Session, length, start);
		Logger.info(ACTIVITY_TAG, String.format("Session ended: %s --- Duration: %d"
				, DateUtils.format(start), length));
	}
	
	/**
	 * Mark the playback as stopped and write-out the playback time
	 * for the current track.
	 */
	public void stopPlayback() {
		Date start;
		TrackItem track;
		synchronized (sessionLock) {
			// Both the start date and the track are required; if either is missing nothing is
			// recorded.
			if (playbackStart == null || currentTrack == null) {
				// nothing to do if we don't have a playback in progress
				return;
			}
			track = currentTrack;
			start = playbackStart;
			playbackStart = null;
			currentTrack = null;
		}
		final Date now = new Date();
		long length = (now.getTime() - start.getTime())/1000;
	
		recordPlaybackTime(length, track);
		Logger.info(ACTIVITY_TAG, String.format("Playback stopped: %s --- Duration: %d"
				, DateUtils.format(now), length));
	}


//***************************************************************************************
//Global Events
//***************************************************************************************		
	
	/**
	 * Triggered when the user opens the mobile site.
	 */
	public void recordMobiSiteOpened() {
		adjustActivityCount(ActivityType.MobiSite, 1, DateUtils.now());
		Logger.info(ACTIVITY_TAG, "Mobisite opened");
	}

	/**
	 * Triggered when the user opens the FAQ page.
	 */
	public void recordFaqOpened() {
		adjustActivityCount(ActivityType.FAQ, 1, DateUtils.now());
		Logger.info(ACTIVITY_TAG, "FAQ opened");
	}

//***************************************************************************************
//Internal Lifecycle
//***************************************************************************************		
	
	/**
	 * Mark that a POST request has finished; when the last pending one
	 * is done the next dispatch is scheduled.
	 */
	public void onActivityDone() {
		boolean reschedule = false;
		synchronized (stateLock) {
			// Decremented once per callback; reschedule only when it hits exactly zero, done
			// outside the lock.
			if (--pendingCount == 0) {
				reschedule = true;
			}
		}
		if (reschedule) {
			scheduleDispatch(dispatchDelay);
		}
	}
	
//***************************************************************************************
//Timer Handler
//***************************************************************************************	

	/**
	 * Process the activity queue on the timer triggered callback. If there
	 * is been a request to stop the activity service then it triggers here
	 * to complete the shutdown.
	 */
	@Override
	public void run() {
		synchronized (stateLock) {
			// check if we are being shutdown on this timer callback
			if (state == TrackerState.StateStopping) {
				Logger.info(ACTIVITY_TAG, "scheduleActivityDispatch - Stopped");
				state = TrackerState.StateStopped;
				ApiManager.getInstance().removeActivityListener(this);
				return;
			}
		}

		// happily carry on
		postPendingActivities();
	}
	
//***************************************************************************************
//Public State Methods
//***************************************************************************************	
	
	/**
	 * Starts the activity service which will read all pending counts from the
	 * database and begins posting them to the API as activities. Each
	 * request batch will be throttled back by the delay provided.
	 * 
	 * @param delay zero for unthrottled requesting
	 * @return false if it was already running
	 */
	public boolean startDispatch(long delay) {
		Logger.info(ACTIVITY_TAG, "startActivityDispatch");
		synchronized (stateLock) {
			// Any state other than Stopped, including Stopping, refuses a restart.
			if (state != TrackerState.StateStopped) {
				return false;
			}
			state = TrackerState.StateStarted;
			dispatchDelay = delay;			
		}

		// Registered before the first pass so that post callbacks reach this tracker.
		ApiManager.getInstance().addActivityListener(this);
        Logger.info(ACTIVITY_TAG, "startActivityDispatch - OK");

        // The first pass runs immediately; the given delay applies only to later passes.
        scheduleDispatch(0);
        return true;
	}
	
	
}
