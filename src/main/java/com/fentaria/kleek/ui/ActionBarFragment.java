/*
 * Holds a colour resource id that subclasses may replace, and paints the host activity's action
 * bar with it while hiding the title; the bar is left as is when the activity has none.
 */
package com.fentaria.kleek.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;

import com.fentaria.kleek.R;

public class ActionBarFragment extends Fragment {
  protected int actionBarColor = R.color.actionbar_home;
  
  public void applyActionBarColor() {
    int color = getResources().getColor(actionBarColor);
    ActionBar actionBar = getActivity().getActionBar();

    if (actionBar != null) {
      actionBar.setBackgroundDrawable(new ColorDrawable(color));
      // title display is switched on and then off again
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }    
  }
}
