/*
 * Receives the loaded genres with a success flag, or a failure message.
 */
package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.Genre;

import java.util.ArrayList;

public interface GenreListener {
    void onGenresFailed(String message);

    void onGenresLoaded(ArrayList<Genre> newItems, boolean success);
}
