/*
 * On click, asks the owner's host to queue the owner's tracklist; nothing happens without a
 * tracklist or once the host is collected.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class QueueClickListener implements View.OnClickListener {
  final TracklistInfoFragment owner;
  QueueClickListener(TracklistInfoFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.tracklist != null && owner.host.get() != null)
      owner.host.get().playItem(owner.tracklist, true);
  }
}
