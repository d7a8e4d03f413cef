/*
 * At click time the row holder comes from the row view's tag, and its playlist goes to the
 * adapter's weakly held listener through onFavouritePlay.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

import com.fentaria.kleek.model.Playlist;

/**
 * Starts playback of the row's playlist, passing false for queue.
 */
class FavouritePlayListener implements View.OnClickListener {

    final FavouritesAdapter adapter;
    final View view;

    FavouritePlayListener(FavouritesAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        FavouriteViewHolder holder = (FavouriteViewHolder)view.getTag();
        if (holder != null) {

            // The item may be null when the row's playlist was not found; it is still passed on.
            Playlist playlist = holder.getItem();
            if (adapter.listener.get() != null) {

                adapter.listener.get().onFavouritePlay(playlist, false);
            }
        }
    }
}
