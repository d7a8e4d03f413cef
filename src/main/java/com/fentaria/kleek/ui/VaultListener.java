/*
 * Callbacks to the activity hosting a VaultFragment: attachment, selection of rewards, downloads
 * or favourites, and play or queue requests for each.
 */
package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.Playlist;

public interface VaultListener {
  void onRewardSelected(Playlist item);
  void onFragmentAttached(VaultFragment fragment);
  void onItemPlayed(Playlist item, boolean queue);
  void onFavouritePlayed(Playlist item, boolean queue);
  void onDownloadSelected(Playlist item);
  void onFavouriteSelected(Playlist item);
  void onRewardPlayed(Playlist item, boolean queue);
}
