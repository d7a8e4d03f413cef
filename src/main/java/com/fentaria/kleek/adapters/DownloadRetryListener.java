/*
 * Restarts downloads for a download row whose playlist is not yet complete. Depending on the
 * result, it either redraws the row's download state or shows an error dialog.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.model.Playlist;

class DownloadRetryListener implements View.OnClickListener {

    final VaultDownloadsAdapter adapter;
    final View view;

    DownloadRetryListener(VaultDownloadsAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        VaultRowHolder holder = (VaultRowHolder)view.getTag();
        if (holder != null) {

            Playlist playlist = holder.getPlaylist();
            // A complete or missing playlist is ignored, so a retry click on a finished row does
            // nothing.
            if (playlist != null && !playlist.isComplete()) {

                // When downloadTracks returns true, the holder is redrawn from the playlist's
                // state. When it returns false, an alert is shown instead.
                if (playlist.downloadTracks()) {

                    holder.updateDownloadState(playlist);

                } else {

                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                            adapter.context.getString(R.string.vault_download_error_title),
                            adapter.context.getString(R.string.vault_download_error_message));
                    dialog.show(adapter.fragmentManager, "AlertDialogFragment");
                }
            }
        }
    }
}
