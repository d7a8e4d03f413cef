/*
 * List fragment that swaps its list and a progress bar while loading; its layout must contain
 * R.id.progressbar, which is looked up in onStart.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.fentaria.kleek.R;

public class ProgressListFragment extends BaseListFragment {
	private ProgressBar progressBar;

	public void setLoading(boolean loading) {
		// Ignored until the fragment has a view.
		if (getView() !=null){
			getListView().setVisibility(loading ? View.GONE : View.VISIBLE);
			progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
	}
}
