/*
 * Connects the fullscreen volume bar to ControlsManager: a user drag sets the volume to
 * progress/100, so 75 gives 0.75, and the fragment's seeking flag stays set for the whole drag.
 */
package com.fentaria.kleek.ui;

import android.widget.SeekBar;

import com.fentaria.kleek.controls.ControlsManager;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
	{
		final PlayerFullscreenFragment fragment;
		
		VolumeSeekListener(PlayerFullscreenFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			// Progress set from code, as onVolumeChanged does, is not written back to
			// ControlsManager.
			if(fromUser)
			{
				ControlsManager.getInstance().setVolume(progress / 100.0f);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			fragment.seeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			fragment.seeking = false;
		}
	}
