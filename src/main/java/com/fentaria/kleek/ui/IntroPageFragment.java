/*
 * Shows one intro image, chosen by the page number given to newInstance, and reports clicks on it
 * to an IntroListener. The page is kept in the arguments bundle so that onCreate can read it back.
 * onCreate also sets how many pages have content, and onCreateView fills in only the pages below
 * that count. A static counter goes up in the constructor and down in finalize, and it is logged
 * to track how many instances are alive.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.util.AnalyticsTracker;
import com.fentaria.kleek.util.Named;

import java.lang.ref.WeakReference;

public class IntroPageFragment extends ActionBarFragment implements Named {

    private static long liveCount = 0l;

	/**
	 * Create pages through this factory so that getArguments() is non-null when onCreate reads the
	 * page from it.
	 */
	public static IntroPageFragment newInstance(int page) {
		IntroPageFragment fragment = new IntroPageFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	// Feature images shown on the intro pages
	private int page;
	private int introImages[] = new int[]{
            R.drawable.intro_1,
            R.drawable.intro_2,
            R.drawable.intro_3,
            R.drawable.intro_4,
            R.drawable.intro_5,
            R.drawable.intro_6
	};
	private int pageCount;

    /**
     * Held weakly so this page does not keep the activity alive; IntroClickListener reads it on
     * each click, so it must be set before clicks arrive.
     */
    WeakReference<IntroListener> listener;

	@Override
	public String getName() {
		return "Intro Page " + page;
	}

    public IntroPageFragment() {
        liveCount++;
        Logger.log("IntroPageFragment", "IntroPageFragment:" + this + " Live count = " + String.valueOf(liveCount));
    }

    public void setListener(IntroListener listener) {
        this.listener = new WeakReference<IntroListener>(listener);
    }

	@Override
	protected void finalize() throws Throwable {
		try {
			liveCount--;
			Logger.log("IntroPageFragment", "Finalized. Live count = " + String.valueOf(liveCount));
		} finally {
			super.finalize();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        Logger.log("IntroPageFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));
        if(activity instanceof IntroListener)
            ((IntroListener)activity).onPageAttached(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		page = getArguments().getInt("page");
		// large screens show only the first five pages
        if(getResources().getConfiguration().smallestScreenWidthDp>=600)
            pageCount = 5;
        else
		    pageCount = introImages.length;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.intro_fragment,
				container, false);
		// Pages at or past pageCount stay blank: with five pages on a screen 600dp or wider, page
		// 5 gets no image, click handler or screen report.
		if (page < pageCount) {
			ImageView introImage = (ImageView) root.findViewById(R.id.ivIntro);
			introImage.setImageResource(introImages[page]);

            root.setOnClickListener(new IntroClickListener(this));

            AnalyticsTracker.sendScreen(getName(), getActivity());
		}
		return root;
	}
}
