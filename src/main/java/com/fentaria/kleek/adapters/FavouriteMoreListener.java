/*
 * Toggles the extra-actions area of a favourite row. The holder is read from the row view's tag at
 * click time, and a row with no holder is ignored.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

class FavouriteMoreListener implements View.OnClickListener {

    final FavouritesAdapter adapter;
    final View view;

    FavouriteMoreListener(FavouritesAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        FavouriteViewHolder holder = (FavouriteViewHolder)view.getTag();
        if (holder != null) {

            holder.toggleMore();
        }
    }
}
