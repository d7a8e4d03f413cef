/*
 * Receives the four home lists (albums, charts, diaries and playlists) in one call with a success
 * flag, or a failure message.
 */
package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.PlaylistItem;

import java.util.ArrayList;

public interface HomeContentListener {
    void onHomeContentLoaded(ArrayList<AlbumItem> albums, ArrayList<ChartItem> charts, ArrayList<DiaryItem> diaries, ArrayList<PlaylistItem> playlists, boolean success);

    void onHomeContentFailed(String message);
}
