/*
 * Handles the answer to the delete dialog for a download row. On confirm it removes the row's
 * playlist from the vault and reports it to the adapter's listener. A cancel does nothing.
 */
package com.fentaria.kleek.adapters;

import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogListener;
import com.fentaria.kleek.model.Playlist;

class DownloadDeleteConfirmListener implements ConfirmDialogListener {

    final DownloadDeleteListener parent;
    final VaultRowHolder holder;

    DownloadDeleteConfirmListener(DownloadDeleteListener parent, VaultRowHolder holder) {

        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onConfirm(ConfirmDialogFragment dialog) {

        Playlist playlist = holder.getPlaylist();
        playlist.removeFromVault();

        // The listener is held weakly. If it has been collected, the removal still happens but no
        // notice is sent.
        if (parent.adapter.listener.get() != null) {

            parent.adapter.listener.get().onTrackDownload(playlist);
        }
    }

    @Override
    public void onCancel(ConfirmDialogFragment dialog) {
    }
}
