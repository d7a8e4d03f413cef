package com.fentaria.kleek.adapters;

import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogListener;
import com.fentaria.kleek.model.Playlist;

/**
 * Runs the removal only after the user confirms; cancelling does nothing.
 */
class FavouriteDeleteConfirmListener implements ConfirmDialogListener {

    final FavouriteDeleteListener parent;
    final FavouriteViewHolder holder;

    FavouriteDeleteConfirmListener(FavouriteDeleteListener parent, FavouriteViewHolder holder) {

        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onConfirm(ConfirmDialogFragment dialog) {

        Playlist playlist = holder.getItem();
        // The playlist is removed even when no listener is left, so only the listener's notice can
        // be skipped. A row whose playlist was not found has nothing to remove; the notice still
        // refreshes the list.
        if (playlist != null) {

            playlist.removeFromFavourites();
        }

        if (parent.adapter.listener.get() != null) {

            parent.adapter.listener.get().onDelete(playlist);
        }
    }

    @Override
    public void onCancel(ConfirmDialogFragment dialog) {
    }
}
