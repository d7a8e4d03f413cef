/*
 * Forwards an expand tap to the fragment's host, but only while the weakly held host is live and a
 * tracklist is loaded.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class ExpandClickListener implements View.OnClickListener
	{
		final PlayerFragment fragment;
		ExpandClickListener(PlayerFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v)
		{
			if( fragment.host.get() != null && fragment.getCurrentTracklist() != null)
				fragment.host.get().onExpand();
		}
	}
