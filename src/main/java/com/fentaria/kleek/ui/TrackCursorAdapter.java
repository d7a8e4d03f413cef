/*
 * Cursor adapter for track rows that leaves row building to TrackRowHolder: newView creates a
 * holder, which inflates the row and tags it with itself, and bindView fetches that holder from a
 * recycled row's tag to refill it from the cursor.
 */
package com.fentaria.kleek.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.fentaria.common.Logger;

public class TrackCursorAdapter extends CursorAdapter {
	final TracklistInfoFragment owner;
	final Context context;
	
	public TrackCursorAdapter(TracklistInfoFragment owner, Context context, Cursor c, int flags) {
		super(context, c);
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Assumes every row came from newView and so carries a TrackRowHolder as its tag.
		TrackRowHolder holder = (TrackRowHolder) view.getTag();
		holder.bind(cursor);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			Logger.log("TracklistInfoFragment", "finalize called");
		} finally {
			super.finalize();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TrackRowHolder holder = new TrackRowHolder(this, parent);
		holder.bind(cursor);
		return holder.getRowView();
	}

}
