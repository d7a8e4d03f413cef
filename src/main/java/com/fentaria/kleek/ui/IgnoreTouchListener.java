package com.fentaria.kleek.ui;

import android.view.MotionEvent;
import android.view.View;

class IgnoreTouchListener implements View.OnTouchListener
	{
		final PlayerFragment fragment;
		
		IgnoreTouchListener(PlayerFragment fragment)
		{
			this.fragment = fragment;
		}
		
		/**
		 * Returns true so touches on the name text are consumed and never reach other handlers.
		 */
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1)
		{
			// consume the touch event without acting on it
			return true;
		}
	}
