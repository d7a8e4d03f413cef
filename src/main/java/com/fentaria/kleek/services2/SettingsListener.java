/*
 * Receives the key of a changed setting, or the new stream-on-mobile flag.
 */
package com.fentaria.kleek.services2;

public interface SettingsListener {
    void onValueChanged(String key);
    void onFlagChanged(boolean streamOnMobile);
}
