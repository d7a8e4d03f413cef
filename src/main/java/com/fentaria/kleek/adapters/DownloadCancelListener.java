/*
 * Cancels downloads for the playlist bound to a download row, looking the row holder up through
 * the row view's tag when the button is clicked.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

import com.fentaria.kleek.model.Playlist;

class DownloadCancelListener implements View.OnClickListener {

    final VaultDownloadsAdapter adapter;
    final View view;

    DownloadCancelListener(VaultDownloadsAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        // Cancel active track downloads

        VaultRowHolder holder = (VaultRowHolder)view.getTag();
        if (holder != null) {

            Playlist playlist = holder.getPlaylist();
            // A row with no holder, no playlist or no active track is left untouched.
            if (playlist != null && playlist.hasActiveTrack()) {

                playlist.cancelDownloads();
            }
        }
    }
}
