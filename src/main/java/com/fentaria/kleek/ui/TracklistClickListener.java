package com.fentaria.kleek.ui;

import android.view.View;

class TracklistClickListener implements View.OnClickListener
	{
		final PlayerFragment fragment;
		TracklistClickListener(PlayerFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v)
		{
			// Runs shuffleUpcoming, which shuffles the upcoming lists and redraws them.
			fragment.shuffleUpcoming();
		}
	}
