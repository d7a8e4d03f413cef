/*
 * Forwards a tap on a tracklist row's main area to the adapter's listener as onItemClick with the
 * bound item. The tap is skipped when the row has no holder or the listener has been collected.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

class TracklistClickListener implements View.OnClickListener {

    final TracklistsAdapter adapter;
    final View view;

    TracklistClickListener(TracklistsAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        TracklistViewHolder holder = (TracklistViewHolder)view.getTag();
        if (holder != null && adapter.listener.get() != null) {

            adapter.listener.get().onItemClick(holder.getItem());
        }
    }
}
