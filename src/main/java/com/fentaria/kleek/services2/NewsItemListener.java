package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.NewsItem;

/**
 * Receives a loaded news item, or an error message for a news id.
 */
public interface NewsItemListener {
    /**
     * A failure names only the id, because no item was loaded.
     */
    void onNewsItemFailed(long newsId, String message);
    void onNewsItemLoaded(NewsItem item, boolean isNew);
}
