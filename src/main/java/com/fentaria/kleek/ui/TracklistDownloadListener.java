/*
 * On click, asks the owner's host to download the owner's tracklist; nothing happens without a
 * tracklist or once the host is collected.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class TracklistDownloadListener implements View.OnClickListener {
  final TracklistInfoFragment owner;
  TracklistDownloadListener(TracklistInfoFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.tracklist != null && owner.host.get() != null)
      owner.host.get().downloadItem(owner.tracklist);
  }
}
