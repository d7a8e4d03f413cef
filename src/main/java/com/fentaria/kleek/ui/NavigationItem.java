/*
 * Holds one menu entry: its section, title, icon and colour resource id, plus a pressed-state
 * background that the owning fragment builds once in the constructor. The fragment passed in must
 * therefore already be able to reach its resources.
 */
package com.fentaria.kleek.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class NavigationItem
{
    final NavigationFragment fragment;
	private NavigationSection section;
	private String title;
	private Drawable icon;
	/**
	 * A colour resource id, used both for the row's colour strip and for the pressed background.
	 */
	private int colour;
	private StateListDrawable background;

	public NavigationItem(NavigationFragment fragment, NavigationSection section, String title, Drawable icon, int colour)
	{
        this.fragment = fragment;
		this.section = section;
		this.title = title;
		this.icon = icon;
		this.colour = colour;

        // Built once per item, so every redraw of the row reuses the same drawable.
        background = fragment.createItemBackground(colour);
	}

    public NavigationSection getSection()
    {
        return section;
    }
    public String getTitle()
	{
		return title;
	}
	public Drawable getIcon()
	{
		return icon;
	}
	public int getColour()
	{
		return colour;
	}
	public StateListDrawable getBackground()
	{
		return background;
	}
}
