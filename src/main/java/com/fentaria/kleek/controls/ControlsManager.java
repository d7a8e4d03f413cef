package com.fentaria.kleek.controls;

import android.app.Activity;
import android.media.AudioManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the service's player for the screens: its volume (0 to 1), and pause and resume around a
 * passing loss of audio focus. VolumeListeners are held weakly, as the service holds its
 * PlayerListeners.
 */
public class ControlsManager {

    private static ControlsManager instance;

    private PlayerWrapper player;
    private float volume = 1.0f;
    private final List<WeakReference<VolumeListener>> volumeListeners = new ArrayList<WeakReference<VolumeListener>>();

    /**
     * Created lazily on the first call, with no locking.
     */
    public static ControlsManager getInstance() {
        if (instance == null) {
            instance = new ControlsManager();
        }
        return instance;
    }

    /**
     * The activity's volume keys then set the music stream.
     */
    public void attachPlayer(Activity activity, PlayerWrapper player) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.player = player;
        // The stored volume is applied to both channels, so a new player starts at the current
        // level.
        player.setVolume(volume, volume);
    }

    public void pause() {
        // Only a playing player is paused; a Preparing or Stopped player is left alone.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // Only a Paused player is restarted, so a stopped or still-preparing player is never
        // started here.
        if (player != null && player.isPaused()) {
            player.start();
        }
    }

    public void addVolumeListener(VolumeListener listener) {
        volumeListeners.add(new WeakReference<VolumeListener>(listener));
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // Stored even with no player attached, so the next attachPlayer applies it.
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
        // Collected listeners are skipped but stay in the list.
        for (WeakReference<VolumeListener> ref : volumeListeners) {
            VolumeListener listener = ref.get();
            if (listener != null) {
                listener.onVolumeChanged(volume);
            }
        }
    }
}
