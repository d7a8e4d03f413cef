package com.fentaria.kleek.services2;

/**
 * Receives login results, progress, updates and cancellation, mostly keyed by activity id.
 */
public interface LoginListener {
    void onResult(int result);

    void onResult(long activityId, int result);

    void onProgress(long activityId, long percentage);

    void onUpdate(long activityId, long messageId);

    void onCancel(long activityId);
}
