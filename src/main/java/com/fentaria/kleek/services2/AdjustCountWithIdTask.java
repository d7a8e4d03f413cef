/*
 * Background task, created by ActivityTracker for per-item events such as skips, views, downloads
 * and favourites, that saves a history entry for one content id with a type, date and count; the
 * user id is taken from ApiManager when the task runs.
 */
package com.fentaria.kleek.services2;

import android.os.AsyncTask;

import com.fentaria.kleek.model.ActivityType;
import com.fentaria.common.Logger;

import java.util.Date;

/**
 * Writes an activity count adjustment for a given item id to the database
 * as a background task.
 */
class AdjustCountWithIdTask extends AsyncTask<Void, Void, Void> {
	final ActivityTracker tracker;
	final ActivityType activityType;
	final Date date;
	final long count;
	final long id;
	
	/**
	 * The id comes before the count in the parameter list, and ActivityTracker passes them in that
	 * order.
	 */
	AdjustCountWithIdTask(ActivityTracker tracker
			, ActivityType activityType
			, Date date
			, long id
			, long count) {
		this.tracker = tracker;
		this.activityType = activityType;
		this.date = date;
		this.id = id;
		this.count = count;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		final ApiManager api = ApiManager.getInstance();
		api.getStore().saveHistoryEntryWithCount(activityType, api.getUserId()
				, date, id, count);
		Logger.info("UAT", "Adjusting activity count");
		return null;
	}
}
