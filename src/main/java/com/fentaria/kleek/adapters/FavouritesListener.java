package com.fentaria.kleek.adapters;

import com.fentaria.kleek.model.Playlist;

/**
 * Callbacks for favourite rows; the queue flag is passed as false by this adapter.
 */
public interface FavouritesListener {

    void onFavouritePlay(Playlist playlist, boolean queue);

    void onFavouriteClick(Playlist playlist);

    void onDelete(Playlist playlist);
}
