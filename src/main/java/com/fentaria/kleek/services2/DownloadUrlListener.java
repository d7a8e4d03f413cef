package com.fentaria.kleek.services2;

/**
 * Receives a looked-up stream address, or the error code of the lookup, keyed by request id.
 */
public interface DownloadUrlListener {
    /**
     * A failure reports a numeric code instead of a message.
     */
    void onDownloadUrlFailed(long requestId, int errorCode);
    void onDownloadUrlReceived(long requestId, String url);
}
