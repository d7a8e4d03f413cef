/*
 * A bound Android service that owns one PlayerWrapper, relays its MediaPlayer callbacks and state
 * changes to weakly held PlayerListeners, and runs two repeating tasks on Handlers: one reports
 * position about every second, the other ends playback once position passes endPosition. onCreate
 * builds the player; callers then set a data source and call prepare, and onPrepared starts
 * playback, progress updates and, if endPosition is above zero, completion checks. stopPlayback,
 * reached from onCompletion and onDestroy, cancels both tasks, leaves foreground mode and resets
 * the player. With keepForeground set, startPlayback promotes the service to foreground with a
 * notification; pausing or stopping demotes it but keeps the notification.
 */
package com.fentaria.kleek.services;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.ControlsManager;
import com.fentaria.kleek.controls.PlayerState;
import com.fentaria.kleek.controls.PlayerWrapper;
import com.fentaria.kleek.controls.StateListener;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerService extends Service
        implements
            OnBufferingUpdateListener,
            OnCompletionListener,
            OnErrorListener,
            OnInfoListener,
            OnPreparedListener,
            OnSeekCompleteListener,
            OnVideoSizeChangedListener,
            StateListener {

    /**
     * Null before onCreate and after onDestroy, so public methods check it; ProgressUpdater and
     * CompletionChecker read it directly.
     */
    PlayerWrapper player;
    
    private final Binder binder = new ServiceBinder(this);
    /**
     * Weak references, so registering a listener does not keep it alive; cleared entries are
     * skipped on dispatch and pruned by indexOfListener.
     */
    protected List<WeakReference<PlayerListener>> listeners = new ArrayList<WeakReference<PlayerListener>>();
    /**
     * Both handlers bind to the looper of the thread that constructs the service, so the repeating
     * tasks run on that thread.
     */
    Handler progressHandler = new Handler();
    Handler completionHandler = new Handler();
    /**
     * Compared directly with getCurrentPosition; zero or less means no cut-off, since onPrepared
     * starts completion checks only when it is above zero. With 30000, playback ends at the first
     * one-second check after position passes 30000.
     */
    long endPosition = 0;
    /**
     * Set by callers; startPlayback promotes the service to foreground only when this is true.
     */
    private boolean keepForeground = false;
    /**
     * Tracks whether startForeground ran, so stopForeground is called at most once per promotion.
     */
    private boolean foregroundActive = false;
    /**
     * Passed to startForeground, which does not accept zero as an id.
     */
    protected int notificationId = 1;
    
    /**
     * Single instances so removeCallbacks can cancel them by identity.
     */
    private Runnable progressUpdater = new ProgressUpdater(this);
    private Runnable completionChecker = new CompletionChecker(this);
    

    private void startForegroundNotification() {
        startForeground(notificationId, buildNotification());
        foregroundActive = true;
    }

    private void stopForegroundNotification() {
        if (foregroundActive) {
            stopForeground(false);
            foregroundActive = false;
        }
    }

    /**
     * Delay 0 runs the updater on the next looper turn; it then reposts itself every second until
     * stopProgressUpdates removes it.
     */
    private void startProgressUpdates() {
        progressHandler.postDelayed(progressUpdater, 0);
    }

    private void stopProgressUpdates() {
        progressHandler.removeCallbacks(progressUpdater);
    }

    private void startCompletionChecks() {
        completionHandler.postDelayed(completionChecker, 0);
    }

    private void stopCompletionChecks() {
        completionHandler.removeCallbacks(completionChecker);
    }

    /**
     * Walks backwards so removing a cleared entry at i leaves the indexes still to visit
     * unchanged; matches by identity and returns -1 when absent.
     */
    public int indexOfListener(PlayerListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            PlayerListener l = listeners.get(i).get();
            if (l == null) {
                listeners.remove(i);
            } else if (l == listener) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Registers this service for every player callback, so all events pass through it before
     * reaching listeners.
     */
    protected void initPlayer() {
        player = new PlayerWrapper();

        player.setStateListener(this);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setScreenOnWhilePlaying(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void attachToActivity(Activity activity){
        if(player != null){
            ControlsManager.getInstance().attachPlayer(activity, player);
        }
    }

    @TargetApi(14)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException{
        if(player != null){
            player.setDataSource(context, uri, headers);
        }
    }

    @Override
    public void onStateChanged(PlayerState oldState, PlayerState newState) {
        for(WeakReference<PlayerListener> ref : listeners){
            if(ref.get() != null){
                ref.get().onStateChanged(oldState, newState);
            }
        }
    }

    public void setDataSource(FileDescriptor fd) throws IOException{
        if(player != null){
            player.setDataSource(fd);
        }
    }

    /**
     * Also runs after each prepare and each finished seek, so those paths promote to foreground
     * too when keepForeground is set.
     */
    public void startPlayback(){
        if(keepForeground){
            startForegroundNotification();
        }
        if(player != null){
            player.start();
        }
    }

    /**
     * Skips a listener already registered, so each is notified once per event.
     */
    public void addListener(PlayerListener listener){
        if(indexOfListener(listener) == -1){
            listeners.add(new WeakReference<PlayerListener>(listener));
        }
    }

    public void setKeepForeground(boolean keepForeground){
        this.keepForeground = keepForeground;
    }

    public void pausePlayback(){
        stopForegroundNotification();
        if(player != null){
            player.pause();
        }
    }

    public void removeListener(PlayerListener listener){
        int li = indexOfListener(listener);
        if(li != -1){
            listeners.remove(li);
        }
    }

    /**
     * Tasks are cancelled before the reset so neither polls a reset player; a player already
     * stopped is left alone.
     */
    public void stopPlayback(){
        stopForegroundNotification();
        stopCompletionChecks();
        stopProgressUpdates();

        if(player != null && !player.isStopped()){
            // reset, not stop: stop is invalid on a player still preparing.
            player.reset();
        }
    }

    /**
     * Returns at once; the outcome arrives later through onPrepared or onError.
     */
    public void prepare(){
        if(player != null){
            player.prepareAsync();
        }
    }

    /**
     * Reports 0 when no player exists.
     */
    public int getCurrentPosition(){
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration(){
        return player == null ? 0 : player.getDuration();
    }

    /**
     * Without a player the service reports Stopped, matching isStopped.
     */
    public PlayerState getState(){
        if(player != null){
            return player.getState();
        }
        return PlayerState.Stopped;
    }

    public boolean isPrepared(){
        return player != null && player.isPrepared();
    }

    public boolean isPlaying(){
        return player != null && player.isPlaying();
    }

    public boolean isPaused(){
        return player != null && player.isPaused();
    }

    public boolean isStopped(){
        return player == null || player.isStopped();
    }

    /**
     * Request code 1 and flags 0; ticker and title share the same string.
     */
    protected Notification buildNotification() {
        // The content intent opens the app's launcher activity.
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        final PendingIntent pendIntent = PendingIntent.getActivity(this, 1, intent, 0);
        final String text = getString(R.string.app_is_playing);
        Notification not = new NotificationCompat.Builder(this)
                .setTicker(text)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(text)
                .setContentIntent(pendIntent).build();
        return not;
    }

    /**
     * Every bind gets the same ServiceBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for(WeakReference<PlayerListener> ref : listeners){
            if(ref.get() != null){
                ref.get().onBufferingUpdate(mp, percent);
            }
        }
    }

    /**
     * Also reached from CompletionChecker at endPosition; playback stops before listeners hear of
     * it, so they see the stopped state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.log("MediaPlayerService", "onCompletion:"+this);
        stopPlayback();
        for(WeakReference<PlayerListener> ref : listeners){
            if(ref.get() != null){
                ref.get().onCompletion(mp);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    /**
     * The player is released after stopPlayback and nulled, making later calls no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopPlayback();
        player.release();
        player = null;
    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not follow it with onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log("MediaPlayerService", "onError("+what+","+extra+"):"+this);
        if(player != null){
            player.reset();
        }
        for(WeakReference<PlayerListener> ref : listeners){
            if(ref.get() != null){
                ref.get().onError(mp, what, extra);
            }
        }
        return true;
    }

    /**
     * Returning false leaves every info event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.log("MediaPlayerService", "onInfo:"+this);
        return false;
    }

    /**
     * Listeners see onPrepared before playback starts.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.log("MediaPlayerService", "onPrepared:"+this);
        for(WeakReference<PlayerListener> ref : listeners){
            if(ref.get() != null){
                ref.get().onPrepared(mp);
            }
        }
        startPlayback();
        startProgressUpdates();
        if(endPosition > 0){
            startCompletionChecks();
        }
    }

    /**
     * A finished seek restarts playback, so seeking a paused player resumes it.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.log("MediaPlayerService", "onSeekComplete:"+this);
        startPlayback();
    }

    /**
     * START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.log("MediaPlayerService", "onVideoSizeChanged:"+this);
    }

}
