/*
 * Adjusts the visibility of a target view and an optional fallback view around an animation, so
 * the target stays visible for the whole animation whether it is being shown or hidden.
 */
package com.fentaria.kleek.activities;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener
{
    final HomeActivity activity;
    final boolean visible;
    final View targetView;
    final View fallbackView;

    VisibilityAnimationListener(HomeActivity activity, boolean visible, View targetView, View fallbackView)
    {
        this.activity = activity;
        this.visible = visible;
        this.targetView = targetView;
        this.fallbackView = fallbackView;
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // When showing, the target appears before the animation runs; when hiding, only the
        // fallback is hidden here, and a null fallback is skipped.
        if (visible)
        {
            targetView.setVisibility(View.VISIBLE);
        }
        else if (fallbackView != null)
        {
            fallbackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The target is hidden only after a hide animation ends; a show instead reveals the
        // fallback at the end.
        if (!visible)
        {
            targetView.setVisibility(View.GONE);
        }
        else if (fallbackView != null)
        {
            fallbackView.setVisibility(View.VISIBLE);
        }
    }
}
