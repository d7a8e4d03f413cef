/*
 * Album variant of TracklistInfoFragment. It supplies the album request, the store queries, the
 * header colour and background, and AlbumItem as the content class. refreshContent reloads both
 * the album and its track cursor for tracklistId.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.AlbumItem;

public class AlbumDetailsFragment extends TracklistInfoFragment {

   @Override
   public String getName() {
      return "Album Details";
   }
   
   @Override
   protected void refreshContent() {
      // Both queries use the same tracklistId, so the header object and the track rows describe
      // one album.
      tracklist = ApiManager.getInstance().getStore().getAlbum(tracklistId);
      Cursor c = ApiManager.getInstance().getStore().getAlbumTracksCursor(tracklistId);
      adapter.changeCursor(c);
      adapter.notifyDataSetChanged();
   }
   
   @Override
   protected int getActionBarColorResId() {
      return R.color.actionbar_albums;
   }
   
   @Override
   protected int getBackgroundResId() {
      return R.drawable.playlists_header;
   }   
   
   @Override
   protected void prepareData() {
      // Details request for this album's id; the answer arrives through onItemLoaded.
      ApiManager.getInstance().requestAlbumDetails(tracklistId);
   }
   
   @Override
   protected Class<?> getContentClass() {
      return AlbumItem.class;
   }
   
}
