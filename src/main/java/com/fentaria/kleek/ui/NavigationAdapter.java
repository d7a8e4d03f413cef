/*
 * Fills rows of the navigation menu from the NavigationItem entries held in this ArrayAdapter.
 * Each row gets the item's title, its icon, a colour strip and the item's own pressed-state
 * background, and the owning NavigationFragment supplies the Resources for the colour lookup.
 */
package com.fentaria.kleek.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.util.DeviceInfo;

public class NavigationAdapter extends ArrayAdapter<NavigationItem>
{
    /**
     * Used only to reach getResources when resolving each item's colour resource id.
     */
    final NavigationFragment fragment;

    public NavigationAdapter(NavigationFragment fragment, android.content.Context context)
    {
        // Resource id 0 is safe because getView inflates its own row layout and never uses
        // ArrayAdapter's default row view.
        super(context, 0);
        this.fragment = fragment;
    }

    // v16 uses setBackground, while before it was setBackgroundDrawable
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is; the title, icon, strip colour and background are all set
        // again below, so nothing from the previous item stays.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_list_row, null);
 
        ImageView icon = (ImageView)convertView.findViewById(R.id.row_icon);
        TextView title = (TextView)convertView.findViewById(R.id.row_title);
        View colour = (View)convertView.findViewById(R.id.row_colour);

        NavigationItem item = getItem(position);
 
        title.setText(item.getTitle());
        icon.setImageDrawable(item.getIcon());
        // getColour returns a colour resource id, not a colour value, so it is resolved through
        // the fragment's resources first.
        colour.setBackgroundColor(fragment.getResources().getColor(item.getColour()));

		// The version check picks the call at run time; the TargetApi annotation only stops lint
		// from flagging the newer call in this method.
		if (DeviceInfo.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
		{
			convertView.findViewById(R.id.root_layout).setBackground(item.getBackground());
		}
		else
		{
			convertView.findViewById(R.id.root_layout).setBackgroundDrawable(item.getBackground());
		}

        return convertView;
    }

}
