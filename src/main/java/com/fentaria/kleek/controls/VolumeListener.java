package com.fentaria.kleek.controls;

/**
 * Told by ControlsManager of each volume change, from 0 to 1.
 */
public interface VolumeListener {
    /**
     * newVolume is the value ControlsManager stored, sent even when no player is attached.
     */
    void onVolumeChanged(float newVolume);
}
