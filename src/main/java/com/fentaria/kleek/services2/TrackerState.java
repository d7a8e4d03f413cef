/*
 * States a tracker can be in: started, stopping or stopped.
 */
package com.fentaria.kleek.services2;

public enum TrackerState {
    StateStarted,
    StateStopping,
    StateStopped,
}
