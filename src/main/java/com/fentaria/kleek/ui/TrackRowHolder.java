/*
 * Owns one inflated track row and remembers the id of the track bound to it; the row's tag points
 * back to the holder so recycled rows can be refilled. bind turns the cursor's current row into a
 * TrackItem and writes its title and artist into the row's two text views.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.database.TrackDao;
import com.fentaria.kleek.model.TrackItem;

public class TrackRowHolder {
	protected LinearLayout rowView;
	protected long trackId;
	final TrackCursorAdapter adapter;

	
	public TrackRowHolder(TrackCursorAdapter adapter, ViewGroup parent) {
		this.adapter = adapter;
	
		//row-inflate
		LayoutInflater inflater = LayoutInflater.from(adapter.context);
		// Not attached here; the list view adds the row itself.
		this.rowView = (LinearLayout) inflater.inflate(R.layout.track_row, parent, false);		
		this.rowView.setTag(this);
	}
			
	public LinearLayout getRowView() {
		return rowView;
	}
	
	public void bind(Cursor cursor) {
		TrackItem track = TrackDao.fromCursor(cursor);
		this.trackId = track.getId();
		TextView trackTitle =  (TextView) rowView.findViewById(R.id.track_title);
		TextView trackArtist =  (TextView) rowView.findViewById(R.id.track_artist);
		
		trackTitle.setText(track.getTitle());
    trackArtist.setText(track.getArtistName());
	}

}
