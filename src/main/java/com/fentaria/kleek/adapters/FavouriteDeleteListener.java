/*
 * Asks for confirmation before removing a favourite. A click builds a yes/no dialog from the
 * favourite strings and attaches a FavouriteDeleteConfirmListener bound to the row holder, which
 * removes the playlist and notifies the adapter's listener.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.ConfirmDialogFragment;

class FavouriteDeleteListener implements View.OnClickListener {

    final FavouritesAdapter adapter;
    final View view;

    FavouriteDeleteListener(FavouritesAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        FavouriteViewHolder holder = (FavouriteViewHolder)view.getTag();
        if (holder != null) {

            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                    adapter.context.getString(R.string.vault_delete_favourite_title),
                    adapter.context.getString(R.string.vault_delete_favourite_message),
                    adapter.context.getString(android.R.string.yes),
                    adapter.context.getString(android.R.string.no));
            // Only the holder is captured, so the playlist is taken from it when the user
            // confirms, not when the button is pressed.
            dialog.setListener(new FavouriteDeleteConfirmListener(this, holder));
            dialog.show(adapter.fragmentManager, "ChoiceDialogFragment");
        }
    }
}
