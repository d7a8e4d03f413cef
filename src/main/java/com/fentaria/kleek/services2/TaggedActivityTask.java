/*
 * Saves one history entry with a text tag and a count for the current user on a background thread.
 * It reads the store and the user id from ApiManager only when it runs, so the user id is the one
 * that is current at that moment.
 */
package com.fentaria.kleek.services2;

import android.os.AsyncTask;

import com.fentaria.kleek.model.ActivityType;

import java.util.Date;

class TaggedActivityTask extends AsyncTask<Void, Void, Void> {
    final ActivityTracker tracker;
    final ActivityType type;
    final Date date;
    final String tag;
    final long count;

    TaggedActivityTask(ActivityTracker tracker, ActivityType type, Date date, String tag, long count) {
        this.tracker = tracker;
        this.type = type;
        this.date = date;
        this.tag = tag;
        this.count = count;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ApiManager api = ApiManager.getInstance();
        api.getStore().saveHistoryEntryWithTextAndCount(type, api.getUserId(), date, tag, count);
        return null;
    }
}
