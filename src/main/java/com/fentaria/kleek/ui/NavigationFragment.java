/*
 * Builds the main navigation menu as a ListFragment. In onActivityCreated it fills a new
 * NavigationAdapter with a fixed list of sections (Home, Playlists, Charts, Vault only for
 * signed-in users, then Settings) and installs it. Building each NavigationItem calls back into
 * createItemBackground, so the fragment's resources must be reachable at that point. An attaching
 * activity that implements NavigationListener is handed the fragment, and onListItemClick forwards
 * the tapped item to whatever listener setListener last stored. A static counter, raised by the
 * constructor and lowered by finalize, is logged to follow instance lifetimes.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.app.ListFragment;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;

import java.lang.ref.WeakReference;

/**
 * The navigation menu fragment
 */
public class NavigationFragment extends ListFragment
{
    /**
     * Replaced by a new adapter each time onActivityCreated runs.
     */
    private NavigationAdapter adapter;

    /* Live instance count, logged for debugging object lifespan */
    private static long liveCount = 0;

    /**
     * Weak, so the fragment does not keep its listener alive. Null until setListener is called.
     */
    private WeakReference<NavigationListener> listener;

    public NavigationFragment()
    {
        super();
        ++liveCount;
        Logger.log("NavigationListFragment", "NavigationListFragment:" + this + " Live count = " + String.valueOf(liveCount));
    }
    /**
     * Takes a colour resource id. The pressed state shows that colour and every other state shows
     * the menu background. Example: R.color.home gives a home-coloured press, while
     * android.R.color.white gives a press in the menu background colour, so white items show no
     * highlight.
     */
    public StateListDrawable createItemBackground(int colour)
    {
        Resources resources = getResources();

        int pressedColour = resources.getColor(colour);
        ColorDrawable pressedDrawable;
        if (colour == android.R.color.white)
        {
            pressedDrawable = new ColorDrawable(resources.getColor(R.color.menu_background)); // White items keep the menu background when pressed
        }
        else
        {
            pressedDrawable = new ColorDrawable(pressedColour);
        }

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed entry must be added
        // before the wild card; reversed, the wild card would match every state and the press
        // colour would never appear.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(resources.getColor(R.color.menu_background)));

        return drawable;
    }
    /**
     * Registers the listener that receives the selected navigation items
     */
    public void setListener(NavigationListener listener)
    {
        // Each call replaces the previous reference. The caller must keep its own strong
        // reference, or selections stop arriving once the listener is collected.
        this.listener = new WeakReference<NavigationListener>(listener);
    }
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Lowered on the finalizer thread, the counterpart of the increment in the
            // constructor.
            --liveCount;
            Logger.log("NavigationListFragment", "Finalized. Live count = " + String.valueOf(liveCount));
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

        // Initialise the adapter
        adapter = new NavigationAdapter(this, getActivity());

        // The list is rebuilt from scratch every time the activity is created, so whether Vault
        // appears reflects the anonymous state at that moment.
        Resources r = getResources();
        // The order of the add calls is the menu order, and click positions index it directly.
        // Example: without Vault, Settings sits at position 3 instead of 4.
        adapter.add(new NavigationItem(this,
                                       NavigationSection.Home,
                                       r.getString(R.string.main_menu_home),
                                       r.getDrawable(R.drawable.home_menu_icon),
                                       R.color.home));
        adapter.add(new NavigationItem(this,
                                       NavigationSection.Playlists,
                                       r.getString(R.string.main_menu_playlists),
                                       r.getDrawable(R.drawable.playlists_menu_icon),
                                       R.color.playlists));
        adapter.add(new NavigationItem(this,
                                       NavigationSection.Charts,
                                       r.getString(R.string.main_menu_charts),
                                       r.getDrawable(R.drawable.charts_menu_icon),
                                       R.color.charts));

        // The vault is not shown for guest users
        if (!ApiManager.getInstance().isAnonymous())
        {
            adapter.add(new NavigationItem(this,
                                  NavigationSection.Vault,
                                  r.getString(R.string.main_menu_vault),
                                  r.getDrawable(R.drawable.vault_menu_icon),
                                  R.color.vault));
        }

        adapter.add(new NavigationItem(this,
                                       NavigationSection.Settings,
                                       r.getString(R.string.main_menu_settings),
                                       r.getDrawable(R.drawable.settings_menu_icon),
                                       R.color.settings));

        // Installed only after all entries are added.
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Logger.log("NavigationListFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));
        // Activities that do not implement NavigationListener get no callback, and the fragment
        // works without one.
        if (activity instanceof NavigationListener)
        {
            ((NavigationListener)activity).onFragmentAttached(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.navigation_fragment, container, false);
    }

    /**
     * Passes the selected item on to the listener
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // No header views are added to this list, so the click position is the adapter position.
        NavigationItem item = adapter.getItem(position);
        // Skips delivery when the referenced listener has already been collected.
        if (listener.get() != null)
            listener.get().onItemSelected(item);
    }
}
