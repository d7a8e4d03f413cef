/*
 * Chart variant of TracklistInfoFragment. It requests chart details in prepareData and reloads the
 * chart and its track cursor in refreshContent. It gives ChartItem as the content class, with the
 * chart colour and the playlists header.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.ChartItem;

public class ChartDetailsFragment extends TracklistInfoFragment {
	@Override
	public String getName() {
		return "Chart Details";
	}

	@Override
	protected void refreshContent() {
		// Chart and track cursor are both read for tracklistId, so header and rows come from the
		// same chart.
		tracklist = ApiManager.getInstance().getStore().getChartWithTracks(tracklistId);
		Cursor tracks = ApiManager.getInstance().getStore().getChartTracksCursor(tracklistId);
		adapter.changeCursor(tracks);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getActionBarColorResId() {
		return R.color.actionbar_charts;
	}

	@Override
	protected int getBackgroundResId() {
		return R.drawable.playlists_header;
	}

	@Override
	protected void prepareData() {
		// Requests the details of this id before content is shown.
		ApiManager.getInstance().requestChartDetails(tracklistId);
	}

	@Override
	protected Class<?> getContentClass() {
		return ChartItem.class;
	}

}
