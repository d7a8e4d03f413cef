/*
 * Toggles the owner's tracklist in or out of favourites on click, then redraws the owner's header;
 * a click while no tracklist is set does nothing.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.services2.ActivityTracker;

class FavoriteClickListener implements View.OnClickListener {
  final TracklistInfoFragment owner;
  FavoriteClickListener(TracklistInfoFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    if (owner.tracklist != null) {
      if (!owner.tracklist.isFavourite()) {
        // Only adding is recorded, and before the change is made.
        ActivityTracker.getInstance().recordPlaylistFavourited(owner.tracklist);
        owner.tracklist.addToFavourites();
      
      } else
        owner.tracklist.removeFromFavourites();
      
      owner.updateHeader();
    } 
  }
}
