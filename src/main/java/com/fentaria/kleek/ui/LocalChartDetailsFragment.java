package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.LocalChartItem;

/**
 * Track list screen for one local chart, same flow as the album screen but backed by local chart data.
 */
public class LocalChartDetailsFragment extends TracklistInfoFragment {

   @Override
   public String getName() {
      return "Kleek Music Chart Details";
   }

   @Override
   protected void refreshContent() {
      // The tracklist is loaded first, then the cursor is swapped in, so header and rows match.
      tracklist = ApiManager.getInstance().getStore().getLocalChartWithTracks(tracklistId);
      Cursor c = ApiManager.getInstance().getStore().getLocalChartTracksCursor(tracklistId);
      // changeCursor closes the previous cursor, so a refresh does not leave the old one open.
      adapter.changeCursor(c);
      adapter.notifyDataSetChanged();
   }
   
   /**
    * Uses the same colour as the local charts list, so the list and its details match.
    */
   @Override
   protected int getActionBarColorResId() {
      return R.color.actionbar_local_charts;
   }
   
   /**
    * The header reuses the playlists background.
    */
   @Override
   protected int getBackgroundResId() {
      return R.drawable.playlists_header;
   }

   @Override
   protected void prepareData() {
      // Details request for the local chart id; the answer arrives through onItemLoaded.
      ApiManager.getInstance().requestLocalChartDetails(tracklistId);
   }

   /**
    * Tells the shared tracklist flow which loaded item type belongs to this screen.
    */
   @Override
   protected Class<?> getContentClass() {
      return LocalChartItem.class;
   }

}
