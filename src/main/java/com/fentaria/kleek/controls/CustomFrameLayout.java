/*
 * A FrameLayout that can force its measured size to the ratio in the HomeBaseCell aspectRatio
 * attribute and can report or set its position as a fraction of its own width or height. Each
 * constructor reads the attribute after the superclass is built. onMeasure takes FrameLayout's
 * measurement and, when the ratio is non-zero, recomputes one side from the other.
 */
package com.fentaria.kleek.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fentaria.kleek.R;

public class CustomFrameLayout extends FrameLayout {
    /**
     * Height-to-width ratio; 0 means onMeasure keeps FrameLayout's size. XML attributes are the
     * only way to set it.
     */
    private float aspectRatio = 0.0f;

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public CustomFrameLayout (Context context) {
        super(context);

        readAttributes(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
    }

    /**
     * A null AttributeSet leaves the ratio at 0. The TypedArray is recycled in finally even if
     * reading fails.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if( attrs != null ) {
            TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HomeBaseCell, 0, 0);
            try {
                aspectRatio = arr.getFloat(R.styleable.HomeBaseCell_aspectRatio, 0.0f);
            } finally {
                arr.recycle();
            }
        }
    }

    /**
     * x divided by width, e.g. x 50 on a 100-wide view gives 0.5. Gives 0 while the width is 0 so
     * there is no division by zero.
     */
    public float getXFractionOffset() {
        float val;

        int width = getWidth();
        if( width == 0 ) {
            val = 0.0f;
        }
        else {
            val = getX() / width;
        }

        return val;
    }

    public float getYFractionOffset() {
        float val;

        int height = getHeight();
        if( height == 0 ) {
            val = 0.0f;
        }
        else {
            val = getY() / height;
        }

        return val;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If both specs are EXACTLY, the parent's sizes stand unchanged.
        if( aspectRatio != 0.0f ) {


            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            boolean widthFixed = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
            boolean heightFixed = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);

            if( widthFixed == false || heightFixed == false ) {
                // Calculate a new size based on the aspect ratio
                if( widthFixed == false && heightFixed == false ) {
                    // Scale against which is bigger
                    widthFixed = width > height;
                }

                if( widthFixed ) {
                    // Calculate a new height
                    height = (int)(width * aspectRatio);
                }
                else {
                    // Calculate a new width
                    width = (int)(height / aspectRatio);
                }

                // Children are measured again with exact specs matching the adjusted size, not the
                // size FrameLayout first measured.
                setMeasuredDimension(width, height);
                measureChildren(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
            }
        }
    }


    /**
     * Sets x to width times val, so 0.25 on a 400-wide view gives x 100. Before layout the width
     * is 0 and x is set to 0 whatever val is.
     */
    public void setXFractionOffset(float val) {
        float offset;

        int width = getWidth();
        if( width > 0 ) {
            offset = width * val;
        }
        else {
            offset = 0.0f;
        }

        setX(offset);
    }

    public void setYFractionOffset(float val) {
        float offset;

        int height = getHeight();
        if( height > 0 ) {
            offset = height * val;
        }
        else {
            offset = 0.0f;
        }

        setY(offset);
    }
}
