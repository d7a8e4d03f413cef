package com.fentaria.kleek.adapters;

import com.fentaria.kleek.model.Playlist;

/**
 * Callbacks for favourite rows; the editing flag is passed as false by this adapter.
 */
public interface FavouritesListener {

    void onPlay2(Playlist playlist, boolean editing);

    void onItemClick2(Playlist playlist);

    void onDelete(Playlist playlist);
}
