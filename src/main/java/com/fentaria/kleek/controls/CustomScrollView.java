/*
 * A ScrollView that takes a touch gesture away from its children only once it moves mostly
 * vertically past the system touch slop, leaving horizontal gestures to them.
 * onInterceptTouchEvent records the down point and sets the dragging flag. Both it and
 * onTouchEvent clear the flag on up or cancel.
 */
package com.fentaria.kleek.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private boolean dragging;
    private float downX;
    private float downY;
    private int touchSlop;

    public CustomScrollView(Context context) {
        super(context);

        initTouchSlop();
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTouchSlop();
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTouchSlop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration config = ViewConfiguration.get( getContext() );
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;

        // The superclass still sees every event so its own scroll tracking stays current, but its
        // return value is ignored.
        super.onInterceptTouchEvent(event);

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX(0);
                downY = event.getY(0);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if( dragging == false ) {
                    float diffX = Math.abs(event.getX(0) - downX);
                    float diffY = Math.abs(event.getY(0) - downY);

                    // Needs vertical travel above the slop and greater than the horizontal travel.
                    // With slop 16, a move of 5 across and 20 down is taken; 30 across and 20 down
                    // is not.
                    handled = diffY > touchSlop && diffY > diffX;
                    dragging = handled;
                }
                else {
                    // Once dragging has begun, every later move is intercepted until up or cancel.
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

        return super.onTouchEvent(event);
    }
}
