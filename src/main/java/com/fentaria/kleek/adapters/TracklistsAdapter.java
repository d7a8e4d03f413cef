/*
 * Base cursor adapter for tracklist rows. newView creates and binds a TracklistViewHolder, then
 * attaches play and row-click listeners that find the holder through the view's tag. bindView
 * rebinds that holder when a row is reused. Item reading and click handling are delegated to the
 * weakly held TracklistsListener.
 */
package com.fentaria.kleek.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;

import java.lang.ref.WeakReference;

public class TracklistsAdapter extends CursorAdapter {

    /**
     * Must be set before the first row is bound, since each bind calls get() on it to read the
     * item.
     */
    WeakReference<TracklistsListener> listener;

    final Context context;
    /**
     * Drawable resource set behind each row's artwork; RewardsAdapter passes its reward icon.
     */
    int iconResId;

	public TracklistsAdapter(Context context, Cursor c, int resId) {

		super(context, c);

        this.context = context;
        iconResId = resId;
	}

    public void setListener(TracklistsListener listener) {

        this.listener = new WeakReference<TracklistsListener>(listener);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TracklistViewHolder holder = (TracklistViewHolder)view.getTag();
        holder.bind(cursor);
    }

    @Override
    protected void finalize() throws Throwable {

        try {

            Logger.info("TracklistsListAdapter", "finalize called");

        } finally {

            super.finalize();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        TracklistViewHolder holder = new TracklistViewHolder(this, parent);
        holder.bind(cursor);
        View view = holder.getRootView();

        // Play button

        ImageButton playButton = (ImageButton)view.findViewById(R.id.play_button);
        playButton.setOnClickListener(new TracklistPlayListener(this, view));

        // Tracklist click listener

        View listRow = view.findViewById(R.id.tracklist_layout);
        listRow.setOnClickListener(new TracklistClickListener(this, view));

        return view;
    }
}
