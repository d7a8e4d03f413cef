/*
 * Saves one history entry with a text tag for the current user on a background thread. The store
 * and the user id are read from the ApiManager singleton when the task runs, not when it is built.
 */
package com.fentaria.kleek.services2;

import android.os.AsyncTask;

import com.fentaria.kleek.model.ActivityType;

import java.util.Date;

class StringActivityTask extends AsyncTask<Void, Void, Void> {
    final ActivityTracker tracker;
    final ActivityType type;
    final Date date;
    final String tag;

    StringActivityTask(ActivityTracker tracker, ActivityType type, Date date, String tag) {
        this.tracker = tracker;
        this.type = type;
        this.date = date;
        this.tag = tag;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ApiManager api = ApiManager.getInstance();
        api.getStore().saveHistoryEntryWithText(type, api.getUserId(), date, tag);
        return null;
    }
}
