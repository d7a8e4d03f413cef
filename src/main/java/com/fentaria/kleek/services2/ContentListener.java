package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.Competition;

/**
 * Receives add, update and remove events for competition items, plus error messages.
 */
public interface ContentListener {
    void onItemAdded(Competition item);

    void onItemUpdated(Competition item, String newStatus);

    void onItemRemoved(Competition item);

    void onError(String message);
}
