package com.fentaria.kleek.controls;

/**
 * States of the player as PlayerWrapper tracks them; a new or released player is Stopped.
 */
public enum PlayerState {
    Stopped,
    /**
     * Preparing lasts from prepareAsync until start. onPrepared sets the prepared flag but leaves
     * the state unchanged.
     */
    Preparing,
    Playing,
    Paused
}
