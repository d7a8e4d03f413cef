/*
 * Cursor adapter for the vault list that keeps one DownloadTrackRow per row view. newView builds
 * the row, which tags its own view; bindView recovers the row from the tag and rebinds it to the
 * current cursor row.
 */
package com.fentaria.kleek.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.fentaria.common.Logger;
import com.fentaria.kleek.adapters.StripedCursorAdapter;

public class VaultTrackAdapter extends StripedCursorAdapter {
	/**
	 * Rows reach the fragment through this field for resources and header refreshes.
	 */
	final VaultItemInfoFragment fragment;
	final Context context;

	public VaultTrackAdapter(VaultItemInfoFragment fragment, Context context, Cursor c, int flags) {
		super(context, c);
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		DownloadTrackRow row = (DownloadTrackRow) view.getTag();
		row.bindTrack(cursor);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			Logger.log("VaultItemInfoFragment", "finalize called");
		} finally {
			super.finalize();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		DownloadTrackRow row = new DownloadTrackRow(this, parent);
		row.bindTrack(cursor);
		return row.getRowView();
	}
}
