/*
 * Kinds of network connection reported to listeners, with None when disconnected.
 */
package com.fentaria.kleek.services2;

public enum ConnectionType {
    Wifi,
    Cellular,
    None,
}
