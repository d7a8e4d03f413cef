/*
 * Callbacks to the activity hosting a TracklistsFragment: attachment, item selection, and play or
 * queue requests.
 */
package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.Playlist;

public interface TracklistsHost {
  void onItemSelected(Playlist item);
  void onFragmentAttached(TracklistsFragment fragment);
  void onItemPlayed(Playlist item, boolean queue);
}
