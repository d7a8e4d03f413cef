/*
 * Toggles playback from the play button according to the service state: Playing pauses and Paused
 * resumes, each also swapping the button icon here, while Stopped starts the service directly. Any
 * other state, such as Preparing, and an unbound service leave the tap without effect.
 */
package com.fentaria.kleek.ui;

import android.view.View;

import com.fentaria.kleek.R;

class PlayPauseClickListener implements View.OnClickListener
	{
		final PlayerFragment fragment;
		PlayPauseClickListener(PlayerFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v)
		{
			if(fragment.tracklistService != null)
			{
				switch(fragment.tracklistService.getState())
				{
				case Playing:
					fragment.pause();
					fragment.playButton.setImageResource(R.drawable.play_button_mini_selector);
					break;
					
				case Paused:
					fragment.play();
					fragment.playButton.setImageResource(R.drawable.pause_button_selector);
					break;
					
				case Stopped:
					fragment.tracklistService.play();
					break;
				}
			}
		}
	}
