/*
 * Saves one history entry for an activity type, with an id, tag and count, on a background thread,
 * then logs the adjustment. The store and the user id come from the ApiManager singleton when
 * doInBackground runs, not when the task is created.
 */
package com.fentaria.kleek.services2;

import android.os.AsyncTask;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.ActivityType;

import java.util.Date;

class AdjustActivityCountTask extends AsyncTask<Void, Void, Void> {
    final ActivityTracker tracker;
    final ActivityType type;
    final Date date;
    final long count;
    final String tag;
    final long id;

    AdjustActivityCountTask(ActivityTracker tracker, ActivityType type, Date date, long count, String tag, long id) {
        this.tracker = tracker;
        this.type = type;
        this.date = date;
        this.count = count;
        this.tag = tag;
        this.id = id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ApiManager api = ApiManager.getInstance();
        // The store takes the id before the tag, with the count last, which is not the order the
        // constructor takes them in.
        api.getStore().saveHistoryEntryWithName(type, api.getUserId(), date, id, tag, count);
        Logger.debug("UAT", "Adjusting activity count");
        return null;
    }
}
