/*
 * Pops the fragment's back stack when the user confirms an alert. The fragment is reached through
 * a weak reference, so nothing happens if it has already been collected.
 */
package com.fentaria.kleek.ui;

import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.dialogs.AlertDialogListener;

import java.lang.ref.WeakReference;

class AlertPopBackListener implements AlertDialogListener {
	final VaultItemInfoFragment fragment;
	final WeakReference<VaultItemInfoFragment> fragmentRef;

	AlertPopBackListener(VaultItemInfoFragment fragment, WeakReference<VaultItemInfoFragment> fragmentRef) {
		this.fragment = fragment;
		this.fragmentRef = fragmentRef;
	}

	@Override
	public void onAlertOk(AlertDialogFragment dialog) {
		VaultItemInfoFragment frag = fragmentRef.get();
		if (frag != null)
			frag.getFragmentManager().popBackStack();
	}
}
