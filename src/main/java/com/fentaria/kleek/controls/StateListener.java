package com.fentaria.kleek.controls;

/**
 * Told by PlayerWrapper of each change of its state.
 */
public interface StateListener {
    /**
     * Never called with oldState equal to newState.
     */
    void onStateChanged(PlayerState oldState, PlayerState newState);
}
