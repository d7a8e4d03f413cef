/*
 * When a share target is picked, records the owner's tracklist and the chosen app's package name
 * with ActivityTracker.
 */
package com.fentaria.kleek.ui;

import android.content.Intent;
import android.widget.ShareActionProvider;

import com.fentaria.kleek.services2.ActivityTracker;

class ShareTargetListener implements ShareActionProvider.OnShareTargetSelectedListener {
  final TracklistInfoFragment owner;
  ShareTargetListener(TracklistInfoFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public boolean onShareTargetSelected(ShareActionProvider provider, Intent intent) {
    ActivityTracker.getInstance().recordPlaylistShare(owner.tracklist, intent.getComponent().getPackageName());
    // False leaves the share itself to the provider.
    return false;
  }
}
