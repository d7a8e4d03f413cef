package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.Playlist;

/**
 * Implemented by the activity that hosts a VaultFragment; receives item actions from its sections.
 */
public interface VaultListener {
  void onItemOpened(Playlist item);
  void onFragmentAttached(VaultFragment fragment);
  void onItemToggled(Playlist item, boolean selected);
  void onItemChecked(Playlist item, boolean checked);
  void onItemRemoved(Playlist item);
  void onItemAdded(Playlist item);
  void onItemSelectionChanged(Playlist item, boolean selected);
}
