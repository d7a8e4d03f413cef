/*
 * A ViewFlipper that takes horizontal drags from its children and, when there is more than one
 * child to flip between, hands its own touches to a GestureDetector built on SwipeGestureListener.
 */
package com.fentaria.kleek.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ViewFlipper;

public class SwipeViewFlipper extends ViewFlipper {
	private int touchSlop;
	private boolean dragging;
	private float downX;
	private GestureDetector gestureDetector;

	public SwipeViewFlipper(Context context) {
		super(context);

		initGesture(context);
	}
	
	public SwipeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initGesture(context);
	}

	private void initGesture(Context context) {
		ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		gestureDetector = new GestureDetector(
				context, new SwipeGestureListener(this)
		);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean handled = false;

		// Unlike CustomScrollView, the superclass intercept is never called here.
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX(0);
				dragging = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if( dragging == false ) {
					float diff = Math.abs(event.getX(0) - downX);

					// Any horizontal travel past the slop intercepts, whatever the vertical
					// movement: with slop 16, 20 across starts a drag.
					if( diff > touchSlop ) {
						handled = true;
						dragging = true;
					}
				}
				else {
					handled = true;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
                dragging = false;
				break;
		}

		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Make sure we handle cancel
		switch(event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }

		// With one child or none, touches fall through to ViewFlipper's default handling.
		// Otherwise the detector's result is returned as is.
		return getChildCount() > 1 ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
	}
}
