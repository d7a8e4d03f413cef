/*
 * Local charts list on TracklistsFragment. setupView asks ApiManager to request local charts, and
 * queryCursor hands the filter to the store unchanged. It shares the header background and row
 * icon with the charts list, with its own colour, title, subtitle and menu. getItemClass gives
 * LocalChartItem.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.database.LocalChartDao;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.Playlist;

/**
 * List of local charts; rows are read from the store's local charts cursor and turned into Playlist
 * items.
 */
public class LocalChartsListFragment extends TracklistsFragment {

   @Override
   protected Cursor queryCursor(String filter) {
      return ApiManager.getInstance().getStore().getLocalChartsCursor(filter);
   }
   
   @Override
   public String getName() {
      return "Kleek Music Charts List";
   }

   @Override
   protected int getActionBarColorRes() {
      return R.color.actionbar_local_charts;
   }

   @Override
   protected Playlist readPlaylist(Cursor c) {
      // LocalChartDao reads the row at the cursor's current position. This differs from
      // ChartsListFragment, which uses ChartTable.
      return LocalChartDao.fromCursor(c);
   }

   @Override
   protected void setupView() {
      // Only starts the request. The rows shown come from queryCursor.
      ApiManager.getInstance().requestLocalCharts();
   }

   @Override
   protected int getBackgroundRes() {
      return R.drawable.playlists_header;
   }

   @Override
   protected int getTitleRes() {
      return R.string.local_charts_title;
   }

   @Override
   protected int getSubtitleRes() {
      return R.string.local_charts_sub_title;
   }

   @Override
   protected int getRowIconRes() {
      return R.drawable.chart_icon;
   }

   @Override
   protected int getMenuRes() {
      return R.menu.local_charts;
   }

   @Override
   protected Class<?> getItemClass() {
      return LocalChartItem.class;
   }

}
