/*
 * Territory spinner listener. It ignores the territory already saved; for any other choice it
 * opens a yes/no confirmation dialog. The dialog reports back to SettingsFragment, which saves the
 * territory on confirm and repopulates the settings on cancel. Nothing is saved here.
 */
package com.fentaria.kleek.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.services2.ApiManager;

class RegionSelectionListener implements AdapterView.OnItemSelectedListener {
	final SettingsFragment fragment;
	final Resources resources;
	
	RegionSelectionListener(SettingsFragment settingsFragment, Resources resources) {
		this.fragment = settingsFragment;
		this.resources = resources;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Category category = (Category)parent.getItemAtPosition(position);
		
		// The comparison ignores case. It also stops the dialog when populateSettings merely
		// selects the saved territory.
		if (ApiManager.getInstance().getTerritoryId().compareToIgnoreCase(category.getId()) == 0)
			return; // Same region selected.
		
		ConfirmDialogFragment confirmDialogFragment
		   = ConfirmDialogFragment.newInstance(
				   /* title */ 	  resources.getString(R.string.settings_change_region_title),
				   /* message */   resources.getString(R.string.settings_change_region_message),
				   /* positive */  resources.getString(android.R.string.yes),
				   /* negative */  resources.getString(android.R.string.no));

		// The fragment handles the outcome. onConfirm reads the still-selected spinner item, and
		// onCancel rebuilds the spinner to undo the pick.
		confirmDialogFragment.setListener(fragment);
		confirmDialogFragment.show(fragment.getFragmentManager(), "ChoiceDialogFragment");
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
