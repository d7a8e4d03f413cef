/*
 * Callbacks a settings host implements for logout, territory changes and fragment attachment.
 */
package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.Category;

public interface SettingsHost {
	void onLogout();
	void onTerritorySelected(Category category);
	void onSettingsAttached(SettingsFragment fragment);
}
