/*
 * Saves one news item through the manager on an AsyncTask worker thread, holding manager.lock so
 * the write cannot overlap other work synchronized on it; the task returns itself as its result.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.NewsItem;

class AddNewsDetailsTask extends AsyncTask<Void, Void, AddNewsDetailsTask>
{
    final DatabaseManager manager;
    private NewsItem newsDetails;

    public AddNewsDetailsTask(DatabaseManager manager,NewsItem details)
    {
        this.manager = manager;
        newsDetails = details;
    }

    @Override
    protected AddNewsDetailsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddNewsDetailsTask");

        synchronized (manager.lock)
        {
            manager.saveNews(newsDetails);
            return this;
        }
    }
}
