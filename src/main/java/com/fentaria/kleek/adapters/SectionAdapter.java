/*
 * List adapter that also supplies the header row SectionedAdapter shows above its items.
 */
package com.fentaria.kleek.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface SectionAdapter extends ListAdapter {

    View getHeaderView(View convertView, ViewGroup parent);
}
