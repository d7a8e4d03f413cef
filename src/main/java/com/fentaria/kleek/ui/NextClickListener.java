/*
 * Sends a next-button tap to the fragment's skipNext, which does nothing while no service is
 * bound.
 */
package com.fentaria.kleek.ui;

import android.view.View;

class NextClickListener implements View.OnClickListener
	{
		final PlayerFragment fragment;
		NextClickListener(PlayerFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v)
		{
			fragment.skipNext();
		}
	}
