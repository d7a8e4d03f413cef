/*
 * Receives whether a headset is connected after each plug change.
 */
package com.fentaria.kleek.services2;

public interface HeadsetListener {
    void onHeadsetChanged(boolean isHeadSetConnected);
}
