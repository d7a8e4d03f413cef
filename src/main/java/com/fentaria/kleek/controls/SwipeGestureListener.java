package com.fentaria.kleek.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Flips the view flipper on a horizontal fling: to the next view leftwards, the previous rightwards.
 * The flipper takes the gesture over mid-drag, so the down event (e1) may be missing.
 */
class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	final SwipeViewFlipper flipper;

	SwipeGestureListener(SwipeViewFlipper flipper) {
		this.flipper = flipper;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true marks the down as handled, so the gesture keeps being delivered through
		// to the fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 is never read, so a missing down event does no harm. A velocityX of exactly 0 flips
		// nothing.
		if (velocityX < 0)
			flipper.showNext();
		else if (velocityX > 0)
			flipper.showPrevious();
		return true;
	}
}
