/*
 * Receives loaded news items with a success flag, or a failure message.
 */
package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.NewsItem;

import java.util.ArrayList;

public interface NewsListListener {
    void onNewsLoaded(ArrayList<NewsItem> newItems, boolean success);
    void onNewsFailed(String message);
}
