/*
 * Tracks which intro page is selected: selecting the last page, which the adapter adds past the
 * indicators, closes the intro activity, and any other page becomes the highlighted indicator.
 */
package com.fentaria.kleek.activities;

import android.support.v4.view.ViewPager;

import com.fentaria.kleek.R;

class IntroPageChangeListener implements ViewPager.OnPageChangeListener
{
    final IntroActivity activity;

    IntroPageChangeListener(IntroActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // With three indicators the adapter reports four pages, so selecting position 3 finishes
        // the activity.
        if (position == activity.pager.getAdapter().getCount() - 1)
        {
            activity.finish();
        }
        else
        {
            // Every indicator is reset first so that only the one for the current position ends up
            // marked as selected.
            for (int i = 0; i < activity.indicatorCount; ++i)
            {
                activity.findViewById(activity.indicatorIds[i]).setBackgroundResource(R.drawable.intro_indicator_unselected);
            }

            activity.findViewById(activity.indicatorIds[position]).setBackgroundResource(R.drawable.intro_indicator_selected);
        }
    }
}
