/*
 * Forwards a tap on a favourite row's playlist area to the adapter's listener as onFavouriteClick
 * with the bound item, which can be null. The tap is skipped when the row has no holder or the
 * listener has been collected.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

class FavouritePlaylistListener implements View.OnClickListener {

    final FavouritesAdapter adapter;
    final View view;

    FavouritePlaylistListener(FavouritesAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        FavouriteViewHolder holder = (FavouriteViewHolder)view.getTag();
        if (holder != null && adapter.listener.get() != null) {

            adapter.listener.get().onFavouriteClick(holder.getItem());
        }
    }
}
