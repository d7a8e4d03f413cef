package com.fentaria.kleek.services2;

/**
 * Receives the result of the IMEI status check, or an error message.
 */
public interface StatusListener {
    void onStatusReceived(boolean status);

    /**
     * A failed check reports a message, not a false status.
     */
    void onStatusFailed(String message);
}
