package com.fentaria.kleek.services2;

/**
 * Receives changes of connection type.
 */
public interface SyncListener {
    void onConnectionChanged(ConnectionType state);
}
