/*
 * Spinner listener for download quality. It turns the chosen position into a quality value. If
 * that value differs, ignoring case, from the download quality ApiManager already holds, it
 * records the change with ActivityTracker and then stores it.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.AdapterView;

import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.services2.ApiManager;

class DownloadQualityListener implements AdapterView.OnItemSelectedListener {
	final SettingsFragment fragment;
	final String[] qualities;
	
	DownloadQualityListener(SettingsFragment settingsFragment, String qualities[]) {
		this.fragment = settingsFragment;
		this.qualities = qualities;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes qualities directly, so the array must follow the spinner's label
		// order; SettingsFragment passes High, Medium, Low in that order.
		String quality = qualities[position];
		
		if (quality.equalsIgnoreCase(ApiManager.getInstance().getDownloadQuality()))
			return;
		
		ActivityTracker.getInstance().recordDownloadQuality(quality);
		ApiManager.getInstance().setDownloadQuality(quality);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
