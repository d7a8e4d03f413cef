/*
 * Plays a queue of playlists track by track on top of MediaPlayerService and mirrors playback in a
 * media session and a media-style notification. loadPlaylist appends to the queue, playNextTrack
 * moves to the next track or the next queued playlist, and playTrack picks a source: a preview
 * URL, a downloaded file, or a download URL requested through ApiManager and answered in
 * onDownloadUrlReceived. Playlists without tracks are loaded first and resumed in onItemLoaded.
 * Notification and media button intents come back through onStartCommand and go to the session's
 * transport controls. Track listeners hear queue, playback and error events.
 */
package com.fentaria.kleek.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.NotificationCompat;

import com.fentaria.common.ListenerList;
import com.fentaria.kleek.R;
import com.fentaria.kleek.activities.HomeActivity;
import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ConnectionType;
import com.fentaria.kleek.services2.HeadsetListener;
import com.fentaria.kleek.services2.HeadsetMonitor;
import com.fentaria.kleek.services2.DownloadUrlListener;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.request.RestException;
import com.fentaria.kleek.controls.PlayerState;
import com.fentaria.kleek.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MediaPlayerTracklistService extends MediaPlayerService
        implements DownloadUrlListener, com.fentaria.kleek.services2.TracklistListener, HeadsetListener {

    /**
     * Handed out by every onBind, so all bound clients share this service instance.
     */
    private final Binder tracklistBinder = new TracklistBinder(this);
    private Playlist currentPlaylist;
    /**
     * Id of the queued playlist whose details are awaited; 0 means none, and onItemLoaded and
     * onItemFailed ignore any other id.
     */
    private long currentPlaylistId = 0;
    private TrackItem currentTrack;
    private MediaSessionCompat mediaSession;
    private HeadsetMonitor headsetMonitor;
    private MediaControllerCompat mediaController;
    /**
     * Id of the latest download URL request; answers carrying any other id are dropped, so a stale
     * URL never replaces the current track.
     */
    private long pendingRequestId = 0;
    private ArrayList<Playlist> queue = new ArrayList<Playlist>();
    /**
     * Track listeners get queue, playback, render and error events; addTrackListener skips
     * duplicates.
     */
    protected ListenerList<TracklistListener> trackListeners = new ListenerList<TracklistListener>();
    protected ListenerList<TracklistStateListener> stateListeners = new ListenerList<TracklistStateListener>();
    private Bitmap albumArt;
    private boolean wasPlaying = false;
    private long seekPosition = 0;
    /**
     * Position in queue of the playlist being played or loaded; -1 before the first playlist is
     * taken, so peekNextPlaylist then looks at index 0.
     */
    private int queueIndex = -1;
    /**
     * Set when the queue ran out; play then restarts from the first playlist.
     */
    private boolean completed = false;

    @Override
    public IBinder onBind(Intent intent) {
        return tracklistBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same number is the request code of every PendingIntent below; their intents differ
        // by action or target, so each stays distinct.
        notificationId = 201;

        // Removed again in onDestroy, so the ApiManager singleton keeps no reference to a
        // destroyed service.
        ApiManager.getInstance().addTracklistListener(this);
        ApiManager.getInstance().addDownloadUrlListener(this);
        // Unplugging a headset pauses.
        headsetMonitor = new HeadsetMonitor(this);
        headsetMonitor.addListener(this);
    }

    @Override
    public void onDestroy() {
        ApiManager.getInstance().removeTracklistListener(this);
        ApiManager.getInstance().removeDownloadUrlListener(this);
        unregisterReceiver(headsetMonitor);
        mediaController = null;
        // mediaSession is created in initPlayer, so this teardown and startPlayback rely on that
        // having run.
        mediaSession.setActive(false);
        mediaSession.release();
        mediaSession = null;
        queue.clear();
        currentPlaylist = null;
        currentTrack = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without an action, passes through handleAction without effect.
        handleAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();

        Intent closeIntent = new Intent(getApplicationContext(), getClass());
        // Used both when creating the session and, on Lollipop and later, as its media button
        // receiver; it targets this service with no action.
        PendingIntent pendingClose = PendingIntent.getService(getApplicationContext(), 201, closeIntent, 0);

        //instantiate new media session object for remote controls
        mediaSession = new MediaSessionCompat(this, "KleekMediaSession",
                new ComponentName(this, getClass()), pendingClose);
        // handleAction sends notification actions through this controller, so the session callback
        // is the single place that reacts to play, pause and skip.
        mediaController = mediaSession.getController();
        // handles media buttons and transport controls
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mediaSession.setMediaButtonReceiver(pendingClose);
        mediaSession.setCallback(new MediaSessionCallback(this));
    }

    //region Session listeners

    @Override
    public void onDownloadUrlFailed(long id, int errorCode) {
        // Only the answer to the latest request counts; a failure of an older request that arrives
        // after a newer one was sent is ignored.
        if (id == pendingRequestId) {
            // Codes 124 and 2 map to SessionExpired, 108 to ContentNotAvailable, and every other
            // code to TrackUrlFetchFailed.
            if (errorCode == 124 || errorCode == 2) {
                notifyError(PlaybackFailure.SessionExpired);
            } else if (errorCode == 108) {
                notifyError(PlaybackFailure.ContentNotAvailable);
            } else {
                notifyError(PlaybackFailure.TrackUrlFetchFailed);
            }
        }
    }

    @Override
    public void onDownloadUrlReceived(long id, String result) {
        if (id == pendingRequestId) {
            loadSource(result, false);
            // false matches the other URL sources; only the downloaded-file path in playTrack
            // passes true.
            ApiManager.getInstance().updateTrackState(currentPlaylist, currentTrack, false);
        }
    }

    //endregion

    //region Public interface

    public void loadPlaylist(Playlist playlist, boolean inQ) {
        if (playlist != null) {
            // Sampled before the reset below, so notifyPlaybackStarted fires only when nothing was
            // playing or prepared before this call.
            boolean stopped = (!isPlaying() && !isPrepared());

            // Without inQ the playlist replaces the queue and stops current audio; with it, the
            // playlist is appended and current audio continues.
            if (!inQ) {
                resetState();
                stopPlayback();
            }

            // Reset completed state for new/appen playlist.
            completed = false;
            addToQueue(playlist);
            // Only an idle player starts right away; otherwise the new playlist waits until
            // playNextTrack reaches it. Example: with an empty queue and queueIndex -1,
            // playNextTrack finds no current track, peeks queue[0], moves queueIndex to 0 and
            // plays or loads it.
            if (!isPlaying() && !isPrepared()) {
                playNextTrack();
                if (stopped) {
                    notifyPlaybackStarted();
                }
            }
        }
    }

    @Override
    public void startPlayback() {
        super.startPlayback();
        mediaSession.setActive(true);
        updateMediaMetadata();

        // Replaces the notification with one whose main action is pause.
        Notification.Action n = createNotificationAction(android.R.drawable.ic_media_pause, R.string.pause, "action_pause");
        showNotification(n);
    }

    public void setSeekPosition(long position) {
        seekPosition = position;
    }

    public void addStateListener(TracklistStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(TracklistStateListener listener) {
        if (stateListeners.contains(listener)) {
            stateListeners.remove(listener);
        }
    }

    public void addTrackListener(TracklistListener listener) {
        if (!trackListeners.contains(listener)) {
            trackListeners.add(listener);
        }
    }

    public void removeTrackListener(TracklistListener listener) {
        if (trackListeners.contains(listener)) {
            trackListeners.remove(listener);
        }
    }

    //endregion

    //region Private methods

    private int randomIndex(int limit) {
        // Math.random lies in [0, 1), so a limit of 3 yields 0, 1 or 2.
        return (int) (Math.random() * limit);
    }

    private Notification.Action createNotificationAction(int icon, int titleStrId, String intentAction) {

        Intent intent = new Intent(getApplicationContext(), getClass());
        intent.setAction(intentAction);

        PendingIntent pendIntent = PendingIntent.getService(getApplicationContext(),
                201, intent, 0);
        Notification.Action.Builder builder = new Notification.Action.Builder(icon, getString(titleStrId), pendIntent);
        return builder.build();
    }

    /**
     * The given action takes slot 0 and a next action takes slot 1 when hasNext is true; the
     * session token ties the notification to the media session.
     */
    private Notification buildNotification(Notification.Action action) {
        NotificationCompat.MediaStyle mediaStyle = new NotificationCompat.MediaStyle();

        Intent stopIntent = new Intent(getApplicationContext(), getClass());
        stopIntent.setAction("action_close");
        PendingIntent pendingStopIntent = PendingIntent.getService(getApplicationContext(), 201, stopIntent, 0);
        // The cancel button sends action_close, which handleAction turns into a pause and leaving
        // the foreground.
        mediaStyle.setCancelButtonIntent(pendingStopIntent);
        mediaStyle.setShowCancelButton(true);

        // HomeActivity, the launcher
        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        // Tapping the notification opens HomeActivity with the launcher action and category.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 201, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        String title = getString(R.string.playing);
        String artist = "";

        if (currentTrack != null) {
            title = currentTrack.getArtistName();
            artist = currentTrack.getTitle();
        }

        // setOngoing is false only while paused, so a paused notification can be swiped away.
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(artist)
                .setContentIntent(intent)
                .setStyle(mediaStyle)
                .setOngoing(!isPaused())
                .setShowWhen(false);

        builder.addAction(action);

        if (hasNext()) {
            builder.addAction(createNotificationAction(android.R.drawable.ic_media_next, R.string.next, "action_play_next"));
            // The compact view shows the main action and, when present, the next action.
            mediaStyle.setShowActionsInCompactView(0, 1);
        } else {
            mediaStyle.setShowActionsInCompactView(0);
        }

        // The track's artwork is used when it was loaded, otherwise the app logo.
        if (albumArt != null) {
            builder.setLargeIcon(albumArt);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_logo));
        }

        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        return builder.build();
    }

    @Override
    protected Notification buildNotification() {
        // The superclass's default notification always carries the pause action.
        return buildNotification(createNotificationAction(android.R.drawable.ic_media_pause, R.string.pause, "action_pause"));
    }

    private void handleAction(Intent callingIntent) {
        // A null intent or one without an action does nothing.
        if (callingIntent != null) {
            String action = callingIntent.getAction();

            if (!StringUtil.isEmpty(action)) {
                // mediaController comes from initPlayer, which must have run before any intent
                // with an action arrives.
                MediaControllerCompat.TransportControls cntrl = mediaController.getTransportControls();

                if (action.equalsIgnoreCase("action_play")) {
                    cntrl.play();
                } else if (action.equalsIgnoreCase("action_pause")) {
                    cntrl.pause();
                } else if (action.equalsIgnoreCase("action_play_next")) {
                    cntrl.skipToNext();
                } else if (action.equalsIgnoreCase("action_close")) {
                    // Close bypasses the session: it pauses, and stopForeground(true) also removes
                    // the notification.
                    pausePlayback();
                    stopForeground(true);
                }
            }
        }
    }

    private void playTrack(TrackItem track) {
        // A null track leaves all state unchanged.
        if (track != null) {
            currentTrack = track;
            // Read now so the notification and the session metadata can use it later.
            albumArt = track.getArtwork(0, 0);
            setEndPosition(0L);

            // Guests hear the prelisten URL, downloaded tracks play from file, others wait for a
            // URL request answered in onDownloadUrlReceived; with auto refresh off the track is
            // skipped.
            if (ApiManager.getInstance().isAnonymous()) {
                loadSource(track.getPrelisten(), false);
                ApiManager.getInstance().updateTrackState(currentPlaylist, track, false);
            } else {
                if (track.isDownloaded()) {
                    loadSource(track.getFilePath(), true);
                    ApiManager.getInstance().updateTrackState(currentPlaylist, track, true);
                } else if (ApiManager.getInstance().isAutoRefresh()){
                    // Playback waits for onDownloadUrlReceived or onDownloadUrlFailed with this
                    // id; the new id makes any earlier pending answer stale.
                    pendingRequestId = ApiManager.getInstance().requestDownloadUrl(track.getDownloadUrl(),
                            ApiManager.getInstance().getStreamQuality());
                } else {
                    // This recurses through playNextTrack, so with auto refresh off each following
                    // track that is not downloaded is passed over in turn.
                    playNextTrack();
                }
            }
        }
    }

    private Playlist getQueueItem(int position) {
        // Positions at or past the end give null rather than throwing, which peekNextPlaylist
        // relies on at the end of the queue.
        return (position < queue.size()) ? queue.get(position) : null;
    }

    private void removeFromQueue(Playlist playlist) {
        queue.remove(playlist);
    }

    private boolean addToQueue(Playlist playlist) {
        // Duplicates are allowed, so the same playlist can be queued twice.
        queue.add(playlist);

        for (int i = 0; i < trackListeners.size(); i++) {
            TracklistListener listener = trackListeners.get(i);
            if (listener != null) {
                listener.onTracklistQueued(playlist);
            }
        }
        // Always true.
        return true;
    }

    private void showNotification(Notification.Action action) {
        Notification notification = buildNotification(action);
        NotificationManager notif = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the same notificationId replaces the existing notification instead of
        // adding another.
        notif.notify(notificationId, notification);
    }

    private void notifyPlaybackStopped() {
        for (int i = 0; i < trackListeners.size(); i++) {
            TracklistListener listener = trackListeners.get(i);
            if (listener != null) {
                listener.onPlaybackStopped();
            }
        }
    }

    private void notifyPlaybackStarted() {
        for (int i = 0; i < trackListeners.size(); i++) {
            TracklistListener listener = trackListeners.get(i);
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }
    }

    private void notifyRenderStarted() {
        for (int i = 0; i < trackListeners.size(); i++) {
            TracklistListener listener = trackListeners.get(i);
            if (listener != null) {
                listener.onTrackFetched(currentTrack);
            }
        }
    }

    private void loadSource(String path, boolean isFile) {
        try {
            // stopPlayback runs before the new source is set and runs again on failure.
            stopPlayback();
            if (!isFile) {
                // Streams are opened with the headers supplied by ApiManager.
                setDataSource(getApplicationContext(), Uri.parse(path), ApiManager.getInstance().getStreamHeaders());
            } else {
                FileInputStream file = new FileInputStream(path);
                try {
                    setDataSource(file.getFD());
                } finally {
                    // The descriptor is closed once handed to the player, which keeps its own
                    // reference, and also when the player refuses it.
                    file.close();
                }
            }
            // Listeners below are told only after prepare returns without an exception.
            prepare();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            stopPlayback();
            // Listeners hear the failure instead of a state change for a track that never loaded.
            notifyError(PlaybackFailure.Unknown);
            return;
        }

        for (int i = 0; i < trackListeners.size(); i++) {
            TracklistListener listener = trackListeners.get(i);
            if (listener != null) {
                listener.onPlaybackStateChanged(currentPlaylist, currentTrack);
            }
        }
    }

    private void updateMediaMetadata() {
        // With no current track, the session metadata is left as it was.
        if (currentTrack != null) {
            MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder()
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, currentTrack.getDuration())
                    .putString(MediaMetadata.METADATA_KEY_TITLE, currentTrack.getTitle())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, currentTrack.getArtistName());

            if (albumArt != null) {
                metaBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, albumArt);
            } else {
                // Without a bitmap, the session gets the packshot as an art URI instead.
                metaBuilder.putString(MediaMetadata.METADATA_KEY_ART_URI, currentTrack.getPackshot());
            }
            mediaSession.setMetadata(metaBuilder.build());
        }
    }

    private void notifyError(PlaybackFailure error) {
        for(TracklistListener listener : trackListeners){
            if(listener != null){
                listener.onPlaybackError(error);
            }
        }
    }

    private void notifyTracklistPending(Playlist playlist) {
        for (int i = 0; i < trackListeners.size(); i++) {
            TracklistListener listener = trackListeners.get(i);
            if (listener != null) {
                listener.onTracklistPending(playlist);
            }
        }
    }

    private void resetState() {
        // Clearing the queue and resetting queueIndex to -1 makes the next playNextTrack start
        // from the first playlist queued afterwards.
        currentPlaylist = null;
        currentTrack = null;
        queue.clear();
        queueIndex = -1;
    }

    private boolean playNextTrack() {
        boolean isNext = false;
        // The next track within the current playlist comes first; the queue advances only at the
        // end of that playlist.
        TrackItem track = getNextTrack();

        if (track != null) {
            // Set that track as the active one
            isNext = true;
            playTrack(track);
        } else {
            Playlist nextPlaylist = peekNextPlaylist();
            if (nextPlaylist != null) {
                // The index moves even when the playlist still has to load, so onItemFailed can
                // find it at queueIndex.
                queueIndex +=1;

                // No tracks yet: remember its id and wait for its details
                if (nextPlaylist.getTracks().size() == 0) {
                    // Counts as a next item although nothing plays yet; onItemLoaded resumes once
                    // the details arrive.
                    isNext = true;
                    currentPlaylistId = nextPlaylist.getId();
                    nextPlaylist.requestDetails();
                    notifyTracklistPending(nextPlaylist);
                } else {
                    isNext = playPlaylist(nextPlaylist);
                }
            }
        }

        return isNext;
    }

    private boolean playPlaylist(Playlist nextPlaylist) {
        boolean started = false;
        // currentPlaylist is set even when the list is empty and nothing starts.
        currentPlaylist = nextPlaylist;
        ArrayList<TrackItem> items = nextPlaylist.getTracks();

        if (items.size() > 0) {
            // Recorded only when at least one track will play.
            ApiManager.getInstance().recordPlaylistPlayed(currentPlaylist);
            playTrack(items.get(0));
            started = true;
        }
        return started;
    }
    //endregion

    //region MediaPlayer listeners

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Video render start and a non-zero video size both report the current track to
            // listeners as fetched.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                notifyRenderStarted();
            default:
                break;
        }

        // Returning false reports the info as not handled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        super.onVideoSizeChanged(mp, width, height);
        if(width != 0 && height != 0)
            notifyRenderStarted();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        // Listeners get the finished playlist and track before playNextTrack changes them.
        for (int i = 0; i < trackListeners.size(); i++) {
            TracklistListener listener = trackListeners.get(i);
            if (listener != null) {
                listener.onTrackChanged(currentPlaylist, currentTrack);
            }
        }

        // With nothing left, the queue is marked completed, so play restarts it from the first
        // playlist.
        if (!playNextTrack()) {
            completed = true;
            cancelNotification();
            notifyPlaybackStopped();
        }
    }

    //endregion

    //region Service listeners

    @Override
    public void onHeadsetChanged(boolean connected) {
        // Unplugging the headset pauses playback that is active or ready.
        if (!connected && (isPlaying() || isPrepared()))
            pausePlayback();
    }

    @Override
    public void onStateChanged(PlayerState oldState, PlayerState newState) {
        super.onStateChanged(oldState, newState);

        // Entering Playing from Paused, Stopped or Preparing starts activity tracking for the
        // current track; leaving Playing for one of those states stops it.
        if ((oldState == PlayerState.Paused || oldState == PlayerState.Stopped || oldState == PlayerState.Preparing)
                && newState == PlayerState.Playing) {
            ActivityTracker.getInstance().startPlayback(currentTrack);
        } else if (oldState == PlayerState.Playing
                && (newState == PlayerState.Stopped || newState == PlayerState.Paused
                    || newState == PlayerState.Preparing)) {
            ActivityTracker.getInstance().stopPlayback();
        }

        // A paused player shows the play action in place of pause.
        if (newState == PlayerState.Paused) {
            Notification.Action n = createNotificationAction(android.R.drawable.ic_media_play, R.string.play, "action_play");
            showNotification(n);
        }
    }

    @Override
    public void onItemLoaded(Class<?> cls, Playlist details, boolean updated) {

        // Only details for the playlist being waited on are handled, once: a later sync of the
        // same list (such as its Home summary, without tracks) leaves the queue alone.
        if (this.currentPlaylistId == details.getId()) {
            // Cleared first so repeated callbacks for the same id are ignored.
            this.currentPlaylistId = 0;
            // Every queued copy with this id gets the loaded tracks, so duplicates play without
            // another request.
            for (Playlist item : queue) {
                if (item.getId() == details.getId()) {
                    item.setTracks(details.getTracks());
                }
            }

            // Will skip the playlist if nothing was found in it
            if (!playPlaylist(details) && !playNextTrack()) {
                cancelNotification();
                mediaSession.setActive(false);

                notifyPlaybackStopped();
            }
        }
    }

    @Override
    public void onItemFailed(Class<?> cls, long id, Exception error) {
        if (currentPlaylistId == id) {
            // When offline, listeners get ConnectionUnavailable and the queue is left as it is.
            if (ApiManager.getInstance().getConnectionType() == ConnectionType.None) {
                notifyError(PlaybackFailure.ConnectionUnavailable);
            } else {
                // Remove the current playlist from the queue on this error code
                if (error instanceof RestException) {
                    RestException rError = (RestException) error;

                    // For error code 1722 the pending entry is removed and queueIndex steps back,
                    // so the entry that slid into its place is peeked next. Example: queue [A, B,
                    // C] with B pending at index 1 becomes [A, C] with index 0, and
                    // peekNextPlaylist returns C.
                    if (rError.getErrorCode() == 1722) {
                        Playlist playlist = getQueueItem(queueIndex);
                        if (playlist != null) {
                            removeFromQueue(playlist);
                            queueIndex -= 1;
                        }
                    }
                }

                // Any other failure moves on without removing the failed playlist.
                playNextTrack();
            }
        }
    }

    //endregion

    //region Player Getters/Setters

    public TrackItem getNextTrack() {
        if (currentTrack != null && currentPlaylist != null) {
            ArrayList<TrackItem> items = currentPlaylist.getTracks();
            // indexOf relies on TrackItem equality; a track missing from the playlist gives -1 and
            // so no next track.
            int idx = items.indexOf(currentTrack);

            if (idx != -1) {
                idx += 1;
                // Example: with tracks [t1, t2, t3] and t2 current, the result is t3; with t3
                // current, idx becomes 3, which is not below 3, so null.
                if (idx < items.size()) {
                    return items.get(idx);
                }
            }
        }
        return null;
    }

    public TrackItem getCurrentTrack() {
        return currentTrack;
    }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public ArrayList<Playlist> getUpcomingPlaylists() {
        ArrayList<Playlist> items = new ArrayList<>();

        // Qeueue index might be -1, so only need to offset by 1.
        int start = Math.max(0, queueIndex) + 1;
        // Example: queueIndex 1 in a queue of 4 returns entries 2 and 3.
        for(int i = start; i < queue.size(); i++){
            items.add(queue.get(i));
        }

        return items;
    }

    //endregion

    //region Notification and queue handlers

    protected void cancelNotification(){
        NotificationManager notif = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notif.cancel(notificationId);
    }

    public void shuffleQueue() {
        // Entries up to and including queueIndex stay in place; only the upcoming ones are
        // shuffled. Example: 5 entries with queueIndex 1 keep entries 0 and 1 and shuffle the
        // other 3.
        int idx = queueIndex + 1;
        int items = queue.size() - idx;

        // No queue shuffle if there's less than 2 items
        if (items >= 2) {
            ArrayList<Playlist> shuffled = new ArrayList<>();

            // Keep the already played entries up front
            for (int i = 0; i < idx; i++) {
                // Always takes index 0 because each removal shifts the rest down.
                shuffled.add(queue.get(0));
                queue.remove(0);
            }

            // Fill the queue with the rest after shuffling them
            for (int i = 0; i < items; i++) {
                // After the first loop, queue holds only the upcoming entries, so items - i is its
                // current size and each draw picks uniformly among those left.
                int randomIdx = randomIndex(items - i);
                shuffled.add(queue.get(randomIdx));
                queue.remove(randomIdx);
            }

            // The queue field is replaced by the new list.
            queue = shuffled;
        }
    }

    //endregion

    //region Remote handlers

    public boolean hasNext() {
        // True when the current playlist has another track or another playlist is queued after
        // queueIndex.
        return (getNextTrack() != null || peekNextPlaylist() != null);
    }

    public boolean skipToNext() {
        boolean ok = false;

        // When no skip is left, HomeActivity is opened with SkipsExpended and no skip happens;
        // otherwise the skip is recorded and the next track plays.
        if (!ApiManager.getInstance().canSkipTrack()) {
            Intent inte = new Intent(getApplicationContext(), HomeActivity.class);
            inte.setAction("android.intent.action.MAIN");
            inte.addCategory("android.intent.category.LAUNCHER");
            inte.putExtra("playerError", PlaybackFailure.SkipsExpended);
            inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(inte);
        } else {
            // Record track skip
            ApiManager.getInstance().recordTrackSkipped();
            // The skip is counted before playNextTrack runs, whether or not a next item exists.
            ActivityTracker.getInstance().recordTrackSkip(getCurrentTrack());

            // The notification switches to the pause action before the next track is loaded.
            Notification.Action n = createNotificationAction(android.R.drawable.ic_media_pause, R.string.pause, "action_pause");
            showNotification(n);
            // False when neither a next track nor a next playlist exists.
            ok = playNextTrack();
        }

        return ok;
    }

    public Playlist peekNextPlaylist() {
        // Looks one past queueIndex without moving it.
        return getQueueItem(queueIndex + 1);
    }

    public void play() {
        // Restart the queue when it was completed, else replay the current track
        if(completed && queue.size() > 0) {
            completed = false;
            queueIndex = 0;
            playPlaylist(queue.get(0));
        } else {
            // Otherwise the current track is loaded again through playTrack, which requests a new
            // URL where needed.
            if(currentTrack != null){
                playTrack(currentTrack);
            }
        }
    }

    //endregion

}
