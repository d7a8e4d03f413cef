package com.fentaria.kleek.adapters;

import android.view.View;

/**
 * Inbuilt click listener to manage click events on list view rows
 */
class RowClickListener implements View.OnClickListener
{
	final VaultDownloadsAdapter owner;
	final View cellView;
	RowClickListener(VaultDownloadsAdapter owner, View cellView) {
		this.owner = owner;
		this.cellView = cellView;
	}

    @Override
	public void onClick(View v)
	{
        // just play the track
		VaultRowHolder holder = (VaultRowHolder) cellView.getTag();
		if (holder != null)
		{
			// The listener is read twice, so it could be cleared between the check and the call.
			if (owner.listener.get() != null)
			{
				owner.listener.get().onTrackPlay(
						holder.getPlaylist());
			}
		}
	}
}
