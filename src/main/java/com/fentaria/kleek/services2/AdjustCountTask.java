/*
 * Background task, created by ActivityTracker.adjustActivityCount, that saves one activity history
 * entry with a type, date and count.
 */
package com.fentaria.kleek.services2;

import android.os.AsyncTask;

import com.fentaria.kleek.model.ActivityType;
import com.fentaria.common.Logger;

import java.util.Date;

/**
 * Writes an activity count adjustment to the database as a background task.
 */
class AdjustCountTask extends AsyncTask<Void, Void, Void> {
	final ActivityTracker tracker;
	final ActivityType activityType;
	final Date date;
	final long count;
	
	AdjustCountTask(ActivityTracker tracker
			, ActivityType activityType
			, Date date
			, long count) {
		this.tracker = tracker;
		this.activityType = activityType;
		this.date = date;
		this.count = count;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		final ApiManager api = ApiManager.getInstance();
		// The user id is read when the task runs rather than when it was queued, so a login change
		// in between decides which user the entry is filed under.
		api.getStore().saveHistoryEntry(activityType, api.getUserId(), date, count);
		Logger.info("UAT", "Adjusting activity count");
		return null;
	}
}
