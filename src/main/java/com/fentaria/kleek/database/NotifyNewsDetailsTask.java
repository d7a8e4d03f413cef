/*
 * Gives item to AddNewsDetailsTask; once onPostExecute is called, it runs the parent's
 * onPostExecute before passing news to each listener's onNewsDetailsSynced, in the order
 * owner.listeners holds them.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.NewsItem;

class NotifyNewsDetailsTask extends AddNewsDetailsTask {

    final DatabaseManager owner;
    final NewsItem news;

    NotifyNewsDetailsTask(DatabaseManager owner, NewsItem item, NewsItem news) {
        super(owner, item);
        this.owner = owner;
        this.news = news;
    }

    @Override
    protected void onPostExecute(AddNewsDetailsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddNewsDetailsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onNewsDetailsSynced(owner, news);
        }
    }
}
