/*
 * Asks the adapter's listener to play the item bound to a tracklist row, which is looked up
 * through the row view's tag when the play button is pressed.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

class TracklistPlayListener implements View.OnClickListener {

    final TracklistsAdapter adapter;
    final View view;

    TracklistPlayListener(TracklistsAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        TracklistViewHolder holder = (TracklistViewHolder)view.getTag();
        if (adapter.listener.get() != null) {

            adapter.listener.get().onPlay(holder.getItem());
        }
    }
}
