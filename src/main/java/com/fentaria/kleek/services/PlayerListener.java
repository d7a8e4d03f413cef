/*
 * Callbacks MediaPlayerService relays from its player to each live listener; onPositionChanged
 * comes from ProgressUpdater about once a second while playing.
 */
package com.fentaria.kleek.services;

import android.media.MediaPlayer;

import com.fentaria.kleek.controls.PlayerState;

public interface PlayerListener {
    void onPrepared(MediaPlayer mp);
    void onStateChanged(PlayerState oldState, PlayerState newState);
    void onError(MediaPlayer mp, int what, int extra);
    void onCompletion(MediaPlayer mp);
    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onPositionChanged(int position, int duration);
}
