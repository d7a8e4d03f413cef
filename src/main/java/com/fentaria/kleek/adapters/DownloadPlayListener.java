/*
 * Asks the adapter's listener to play the playlist bound to a download row, passing false as the
 * second argument of onTrackToggled.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

import com.fentaria.kleek.model.Playlist;

class DownloadPlayListener implements View.OnClickListener {

    final VaultDownloadsAdapter adapter;
    final View view;

    DownloadPlayListener(VaultDownloadsAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        VaultRowHolder holder = (VaultRowHolder)view.getTag();
        // Nothing happens when the row has no holder or the weakly held listener has been
        // collected.
        if (holder != null && adapter.listener.get() != null) {

            Playlist playlist = holder.getPlaylist();
            adapter.listener.get().onTrackToggled(playlist, false);
        }
    }
}
