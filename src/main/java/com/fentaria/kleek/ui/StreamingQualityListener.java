/*
 * Spinner listener for streaming quality. It turns the chosen position into a quality value. If
 * that value differs, ignoring case, from the streaming quality ApiManager holds, it records the
 * change with ActivityTracker and then stores it.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.AdapterView;

import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.services2.ApiManager;

class StreamingQualityListener implements AdapterView.OnItemSelectedListener {
	final SettingsFragment fragment;
	final String[] qualities;
	
	StreamingQualityListener(SettingsFragment settingsFragment, String qualities[]) {
		this.fragment = settingsFragment;
		this.qualities = qualities;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes qualities directly, so the array must follow the spinner's label
		// order; SettingsFragment passes High, Medium, Low in that order.
		String quality = qualities[position];
		
		if (quality.equalsIgnoreCase(ApiManager.getInstance().getStreamQuality()))
			return;
		
		ActivityTracker.getInstance().recordStreamQuality(quality);
		ApiManager.getInstance().setStreamQuality(quality);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
