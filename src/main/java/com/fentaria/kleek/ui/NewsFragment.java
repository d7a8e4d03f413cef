/*
 * Shows news items from the local store in a list headed by a non-selectable header row.
 * onCreateView registers for news list callbacks and asks ApiManager for fresh news.
 * onActivityCreated then adds the header and wraps a store cursor in a NewsAdapter. onNewsLoaded,
 * onStart and a return from hidden each reopen the cursor, and taps go through
 * NewsItemClickListener to the NewsListener given to setListener. onDestroyView drops the adapter
 * and its cursor, then unregisters from ApiManager.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.NewsListListener;
import com.fentaria.kleek.util.Named;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Presents the list of News items.
 */
public class NewsFragment extends BaseListFragment implements NewsListListener, Named
{
    /* Live instance count, logged for debugging object lifespan */
    private static long liveCount = 0;

    /**
     * Exists only from onActivityCreated to onDestroyView, and refreshCursor dereferences it, so
     * refreshCursor must only run inside that span.
     */
    private NewsAdapter adapter;
    /**
     * Inflated in onCreateView and attached in onActivityCreated, which runs later.
     */
    private View header;

    /**
     * Package-private so NewsItemClickListener can read it. Null until setListener is called.
     */
    WeakReference<NewsListener> listener;

    public NewsFragment()
    {
        super();
        ++liveCount;
        Logger.log("NewsFragment", "NewsFragment:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public String getName() {
        return "News";
    }
    public void setListener(NewsListener listener)
    {
        // Each call replaces the previous reference, and the caller must keep its own strong
        // reference.
        this.listener = new WeakReference<NewsListener>(listener);
    }
    /**
     * Reopens the item list cursor
     */
    public void refreshCursor()
    {
        Cursor cursor = ApiManager.getInstance().getStore().getNewsCursor();
        // changeCursor closes the previous cursor, so each refresh releases the old one instead of
        // leaking it.
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onNewsLoaded(ArrayList<NewsItem> news, boolean success)
    {
        // Runs whatever the list or the success flag, because the rows are reread from the store
        // rather than taken from the delivered list.
        refreshCursor();
    }
    @Override
    public void onNewsFailed(String message) {}
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            --liveCount;
            Logger.log("NewsFragment", "Finalized. Live count = " + String.valueOf(liveCount));
        }
        finally
        {
            super.finalize();
        }
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
        super.onActivityCreated(savedInstanceState);
        Logger.log("NewsFragment", "onActivityCreated:" + this);

		// Added before setListAdapter, the order older Android releases require for header views.
		// With null data and false, the header is not selectable but still takes position 0, so
		// adapter items start at list position 1.
		getListView().addHeaderView(header, null, false);

        Cursor cursor = ApiManager.getInstance().getStore().getNewsCursor();
        adapter = new NewsAdapter(this, getActivity(), cursor, 0);
		setListAdapter(adapter);
        // Replaces ListFragment's own click handling. The listener reads the id from the row's
        // holder, so the header's position offset does not matter.
        getListView().setOnItemClickListener(new NewsItemClickListener(this));
	}
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Logger.log("NewsFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));

        if (activity instanceof NewsListener)
        {
            ((NewsListener)activity).onNewsFragmentAttached(this);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
        // Set in onCreate, before onCreateView calls applyActionBarColor.
        actionBarColor = R.color.actionbar_news;
        Logger.log("NewsFragment", "onCreate:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.news, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.log("NewsFragment", "onCreateView:" + this);
        applyActionBarColor();

        // Registered here and removed in onDestroyView, so callbacks only arrive while the view
        // exists.
        ApiManager.getInstance().addNewsListListener(this);
        // Results come back through onNewsLoaded, which rereads the store.
        ApiManager.getInstance().requestNews();

        View rootview = inflater.inflate(R.layout.news_fragment, container, false);
    
		// Inflated without a parent because addHeaderView in onActivityCreated attaches it.
		header = getActivity().getLayoutInflater().inflate(R.layout.news_header, null);
   
        return rootview;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.log("NewsFragment", "onDestroy:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public void onDestroyView()
    {
        // The adapter is dropped with the view, and its cursor closed, so its rows are not held by
        // the retained fragment.
        setListAdapter(null);
        adapter.changeCursor(null);
        adapter = null;

        super.onDestroyView();
        Logger.log("NewsFragment", "onDestroyView:" + this + " Live count = " + String.valueOf(liveCount));
        // Unregistered only after the adapter has been dropped above.
        ApiManager.getInstance().removeNewsListListener(this);
    }
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Logger.log("NewsFragment", "onHiddenChanged:" + this + " " + (hidden ? "hidden" : "shown"));
        // Rereads the store each time the fragment is shown again, so items stored while it was
        // hidden appear.
        if (!hidden)
        {
            refreshCursor();
        }
    }
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Logger.log("NewsFragment", "onLowMemory:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Logger.log("NewsFragment", "onPause:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public void onResume()
    {
        super.onResume();
        Logger.log("NewsFragment", "onResume:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Logger.log("NewsFragment", "onStart:" + this + " Live count = " + String.valueOf(liveCount));
        // Runs on every start, so the list is reread each time the fragment comes back to the
        // foreground; on the first start it replaces the cursor opened moments earlier in
        // onActivityCreated.
        refreshCursor();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        Logger.log("NewsFragment", "onStop:" + this + " Live count = " + String.valueOf(liveCount));
    }
}
