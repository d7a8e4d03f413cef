package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.NewsItem;

/**
 * Receives status messages per activity id and news item changes.
 */
public interface ProgressListener {
    void onStatusChanged(long activityId, String message);
    void onNewsChanged(NewsItem item, boolean isNew);
}
