/*
 * Forwards a download tap to the fragment's host, but only while the weakly held host is still
 * live and a tracklist is loaded.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class DownloadClickListener implements View.OnClickListener
	{
		final PlayerFragment fragment;
		DownloadClickListener(PlayerFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v)
		{
			if( fragment.host.get() != null && fragment.getCurrentTracklist() != null)
				fragment.host.get().onDownload();
		}
	}
