/*
 * Callbacks for attaching a details fragment and for playing, queueing or downloading a playlist.
 */
package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.Playlist;

public interface ItemActionListener {
  void attachDetails(TracklistInfoFragment fragment);
  void playItem(Playlist item, boolean queue);
  void downloadItem(Playlist item);
}
