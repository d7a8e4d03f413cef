/*
 * A LinearLayout that can force its measured size to a ratio read from the HomeBaseCell
 * aspectRatio attribute, and that exposes its position as a fraction of its own size. Every
 * constructor reads the attribute once the superclass is built. onMeasure lets LinearLayout
 * measure first and then replaces the result when the ratio is non-zero. The fraction getters and
 * setters convert between getX/getY and a multiple of the current width or height.
 */
package com.fentaria.kleek.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fentaria.kleek.R;

public class AspectRatioLinearLayout extends LinearLayout {
    /**
     * Height-to-width ratio; 0 turns the resizing in onMeasure off. Only XML attributes set it.
     */
    private float aspectRatio = 0.0f;

    public AspectRatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    public AspectRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public AspectRatioLinearLayout(Context context) {
        super(context);

        readAttributes(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
    }

    /**
     * With no AttributeSet, as for a view built in code, the ratio stays 0. The TypedArray is
     * recycled in finally so it is released even if reading throws.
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
     * Divides the X position by the width, so x 100 on a 200-wide view gives 0.5. Before the view
     * has a width it returns 0, which avoids dividing by zero.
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

        // When both specs are EXACTLY the parent has fixed both sides, so the measured size is
        // left alone.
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

                // Children are measured again with exact specs so they match the new size rather
                // than the one LinearLayout measured.
                setMeasuredDimension(width, height);
                measureChildren(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
            }
        }
    }


    /**
     * Reverse of getXFractionOffset: val 0.5 on a 200-wide view sets x to 100. Before layout,
     * while the width is 0, the view goes to x 0 whatever val is.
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
