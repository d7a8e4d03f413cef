/*
 * Wraps MediaPlayer so callers can read whether it is stopped, preparing, playing or paused, and
 * whether preparing has finished, without querying the native player. Each transport override does
 * the MediaPlayer work first and then records the new state through setState. prepareAsync is the
 * exception: it records Preparing before preparing starts. The prepared flag is set in onPrepared
 * and cleared by stop, reset and release.
 */
package com.fentaria.kleek.controls;

import android.media.MediaPlayer;

/**
 * MediaPlayer that tracks its own state and tells its StateListener of each change. It sees
 * onPrepared itself, before the listener given to setOnPreparedListener.
 */
public class PlayerWrapper extends MediaPlayer implements MediaPlayer.OnPreparedListener {

    private StateListener stateListener;
    private OnPreparedListener preparedListener;
    private PlayerState state = PlayerState.Stopped;
    private boolean prepared = false;

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStopped() {
        return state == PlayerState.Stopped;
    }

    /**
     * True while paused: every caller reads it so (the mini player's isPaused, the notification's
     * ongoing flag, the fullscreen player's position).
     */
    public boolean isPaused() {
        return state == PlayerState.Paused;
    }

    private void setState(PlayerState newState) {
        PlayerState oldState = state;
        state = newState;
        // The listener hears only real changes, so pausing twice or stopping a stopped player
        // gives no callback.
        if (oldState != newState && stateListener != null) {
            stateListener.onStateChanged(oldState, newState);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // The caller's listener is kept, and this object is registered in its place, so prepared
        // is already true when the caller hears. Until this has been called once, even with null,
        // onPrepared is never reached and isPrepared stays false.
        preparedListener = listener;
        super.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        setState(PlayerState.Preparing);
        super.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        // Because the state is set after super.start, a start that throws leaves the state as it
        // was.
        super.start();
        setState(PlayerState.Playing);
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        setState(PlayerState.Paused);
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        prepared = false;
        setState(PlayerState.Stopped);
    }

    @Override
    public void reset() {
        super.reset();
        prepared = false;
        setState(PlayerState.Stopped);
    }

    @Override
    public void release() {
        super.release();
        prepared = false;
        setState(PlayerState.Stopped);
    }
}
