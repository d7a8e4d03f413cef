package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.Playlist;

/**
 * Implemented by the activity that hosts a TracklistsFragment.
 */
public interface TracklistListener {
  void onItemSelected(Playlist item);
  void onFragmentAttached(TracklistsFragment fragment);
  void onItemToggled(Playlist item, boolean selected);
}
