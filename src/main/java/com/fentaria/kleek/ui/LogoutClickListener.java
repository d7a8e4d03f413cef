/*
 * Forwards a logout click to the settings fragment's host, and does nothing when no host was set
 * or its weak reference was cleared.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	LogoutClickListener(SettingsFragment settingsFragment) {
		this.fragment = settingsFragment;
	}
	
	@Override
	public void onClick(View view) {
		if (fragment.host != null) {
			SettingsHost host = fragment.host.get();
			
			if (host != null)
				host.onLogout();
		}
	}
}
