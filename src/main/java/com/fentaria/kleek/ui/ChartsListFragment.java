/*
 * Charts list built on TracklistsFragment. queryCursor reads the store's charts cursor for a
 * filter, and readPlaylist turns each row into a Playlist through ChartTable. setupView asks
 * ApiManager to request the charts. The remaining overrides only supply resources and ChartItem as
 * the item class.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.database.ChartTable;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.Playlist;

public class ChartsListFragment extends TracklistsFragment {
	@Override
	protected Cursor queryCursor(String filter) {
		// The filter is passed to the store unchanged.
		return ApiManager.getInstance().getStore().getChartsCursor(filter);
	}

	@Override
	public String getName() {
		return "Charts List";
	}

	@Override
	protected int getActionBarColorRes() {
		return R.color.actionbar_charts;
	}

	@Override
	protected Playlist readPlaylist(Cursor cursor) {
		return ChartTable.fromCursor(cursor);
	}

	@Override
	protected void setupView() {
		// Only starts the chart request. The rows shown come from queryCursor.
		ApiManager.getInstance().requestCharts();
	}

	@Override
	protected int getBackgroundRes() {
		return R.drawable.playlists_header;
	}

	@Override
	protected int getTitleRes() {
		return R.string.charts_title;
	}

	@Override
	protected int getSubtitleRes() {
		return R.string.charts_sub_title;
	}

	@Override
	protected int getRowIconRes() {
		return R.drawable.chart_icon;
	}

	@Override
	protected int getMenuRes() {
		return R.menu.charts;
	}

	@Override
	protected Class<?> getItemClass() {
		return ChartItem.class;
	}
}
