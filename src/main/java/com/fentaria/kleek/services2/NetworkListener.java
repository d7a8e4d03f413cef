/*
 * Receives the new connection type each time it changes.
 */
package com.fentaria.kleek.services2;

public interface NetworkListener {
    void onConnectionChanged(ConnectionType state);
}
