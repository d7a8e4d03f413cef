package com.fentaria.kleek.ui;

/**
 * Receives callbacks from the NavigationFragment
 */
public interface NavigationListener
{
    /**
     * Called from onAttach whenever the activity implements this interface.
     */
    public void onFragmentAttached(NavigationFragment fragment);
    public void onItemSelected(NavigationItem item);
}
