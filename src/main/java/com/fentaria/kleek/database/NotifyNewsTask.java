/*
 * Passes items to AddNewsTask; in onPostExecute it runs the parent's handler, then calls
 * onNewsSynced with the news argument on each of owner's listeners.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyNewsTask extends AddNewsTask {

	final DatabaseManager owner;
	final ArrayList news;

	NotifyNewsTask(DatabaseManager owner, ArrayList items, ArrayList news) {
		super(owner, items);
		this.owner = owner;
		this.news = news;
	}

	@Override
	protected void onPostExecute(AddNewsTask result) {
		notifyListeners(result);
	}

	protected void notifyListeners(AddNewsTask result) {
		super.onPostExecute(result);
		for (int i = 0; i < owner.listeners.size(); i++) {
			owner.listeners.get(i).onNewsSynced(owner, news);
		}
	}
}
