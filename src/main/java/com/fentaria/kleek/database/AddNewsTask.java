/*
 * Makes the stored news match a new list on an AsyncTask worker thread. The constructor collects
 * the incoming ids. doInBackground, under manager.lock, reads every stored identifier, deletes
 * each row whose id is not in the new list, then saves every incoming item.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.model.NewsItem;

import java.util.ArrayList;
import java.util.HashSet;

class AddNewsTask extends AsyncTask<Void, Void, AddNewsTask>
{
    private HashSet<Long> foundIds;
    final DatabaseManager manager;
    private ArrayList<NewsItem> news;
    private HashSet<Long> newsIds;

    public AddNewsTask(DatabaseManager manager,ArrayList<NewsItem> news)
    {
        this.manager = manager;
        this.news   = news;
        newsIds = new HashSet<>();
        for(int i = 0;i < this.news.size();i++)
        {
            newsIds.add(this.news.get(i).getId());
        }
    }

    @Override
    protected AddNewsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddNewsTask");

        synchronized (manager.lock)
        {
            foundIds = new HashSet<>();

            Cursor c = NewsTable.queryAll(manager.database);
            int found_identifier = c.getColumnIndex("identifier");
            if(found_identifier != -1)
            {
                if(c.moveToFirst())
                {
                    do {
                        long id = c.getLong(found_identifier);
                        foundIds.add(id);
                    } while (c.moveToNext());
                }
            }
            c.close();

            // Unlike the playlist and chart syncs there is no vault check here, so every stored
            // item missing from the list is deleted. Example: stored 5, 6 and incoming 6, 7 delete
            // 5, then save 6 and 7.
            for(Long id : foundIds)
            {
                if(!newsIds.contains(id))
                {
                    NewsTable.deleteByIdentifier(manager.database, id);
                }
            }

            for(int i = 0;i < news.size();i++)
            {
                NewsItem item = news.get(i);
                manager.saveNews(item);
            }

            return this;
        }
    }
}
