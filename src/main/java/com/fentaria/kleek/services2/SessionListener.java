package com.fentaria.kleek.services2;

/**
 * Receives progress percentages and messages for a session, keyed by activity id.
 */
public interface SessionListener {
    void onSessionStatus(long activityId, int percent);
    void onSessionMessage(long activityId, String message);
}
