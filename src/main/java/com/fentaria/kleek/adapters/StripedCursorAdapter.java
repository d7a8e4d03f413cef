/*
 * Base adapter that colours list rows alternately, white on even positions and grey on odd ones;
 * subclasses supply the row views through newView and bindView.
 */
package com.fentaria.kleek.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.fentaria.kleek.R;

/**
 * A list view adapter which binds data from a {@link Cursor}
 * and provides striped list items
 * 
 */
public abstract class StripedCursorAdapter extends CursorAdapter {

	
	public StripedCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// The background is set on every call, so a recycled view taken from a row of the other
		// parity is recoloured.
		if (position % 2 == 0) {
			view.setBackgroundResource(android.R.color.white);
		} else {
			view.setBackgroundResource(R.color.row_grey);
		}
		
		return view;
	}
}
