/*
 * Base list fragment that paints the activity's action bar with the colour resource held in
 * actionBarColor and leaves the title hidden.
 */
package com.fentaria.kleek.ui;

import android.app.ActionBar;
import android.app.ListFragment;
import android.graphics.drawable.ColorDrawable;

import com.fentaria.kleek.R;

public class BaseListFragment extends ListFragment {
	/**
	 * Resource id, not a colour value; subclasses overwrite it before applyActionBarColor runs.
	 */
	protected int actionBarColor = R.color.actionbar_home;

	public void applyActionBarColor() {
		int color = getResources().getColor(actionBarColor);
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}
}
