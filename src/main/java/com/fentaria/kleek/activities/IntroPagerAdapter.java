/*
 * Supplies the intro pager with a new fragment for each position and sizes the pager from the
 * intro activity's indicator count.
 */
package com.fentaria.kleek.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.fentaria.kleek.ui.IntroPageFragment;

class IntroPagerAdapter extends FragmentPagerAdapter
{
    final IntroActivity activity;

    public IntroPagerAdapter(IntroActivity activity, FragmentManager fm)
    {
        super(fm);

        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position)
    {
        // The adapter keeps no page state; the position is the only input passed to the fragment.
        return IntroPageFragment.newInstance(position);
    }

    @Override
    public int getCount()
    {
        // One extra page past the indicators closes the intro
        return activity.indicatorCount + 1;
    }
}
