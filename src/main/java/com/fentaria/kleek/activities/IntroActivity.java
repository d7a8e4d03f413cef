package com.fentaria.kleek.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentaria.kleek.R;
import com.fentaria.kleek.ui.IntroListener;
import com.fentaria.kleek.ui.IntroPageFragment;

/**
 * The intro pages, one indicator each; a tap moves on, and the blank page past the last closes it.
 */
public class IntroActivity extends Activity implements IntroListener
{
    ViewPager pager;
    // As IntroPageFragment: large screens show only the first five pages
    int indicatorCount;
    int[] indicatorIds = {R.id.intro_indicator1, R.id.intro_indicator2, R.id.intro_indicator3,
                          R.id.intro_indicator4, R.id.intro_indicator5, R.id.intro_indicator6};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Screens whose smallest width is 600dp or more show five indicators; all others show all
        // six.
        indicatorCount = getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 5 : indicatorIds.length;
        // Hides the indicators past the count, which on smaller screens is none.
        for (int i = indicatorCount; i < indicatorIds.length; ++i)
            findViewById(indicatorIds[i]).setVisibility(View.GONE);
        // The listener hears of page changes only, so the first page is marked here.
        findViewById(indicatorIds[0]).setBackgroundResource(R.drawable.intro_indicator_selected);

        pager = (ViewPager) findViewById(R.id.intro_pager);
        pager.setOnPageChangeListener(new IntroPageChangeListener(this));
        pager.setAdapter(new IntroPagerAdapter(this, getFragmentManager()));
    }

    @Override
    public void onPageAttached(IntroPageFragment page)
    {
        page.setListener(this);
    }

    @Override
    public void onIntroClicked()
    {
        // From the last intro page, this moves on to the blank page, which closes the intro.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
