/*
 * Joins several SectionAdapters into one list, with each section taking one header position
 * followed by its own items. Every position lookup walks the sections in the order they were
 * added, subtracting each section's size (item count plus one) until the position falls inside
 * one. View types are renumbered so all headers share type 0, and each section's own types follow
 * in a block after the previous sections' blocks.
 */
package com.fentaria.kleek.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SectionedAdapter extends BaseAdapter {

    private ArrayList<SectionAdapter> sections = new ArrayList<SectionAdapter>();

    public void addSection(SectionAdapter section) {

        sections.add(section);
        // Tells the attached list to recount and redraw, since positions have shifted.
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {

        // Headers are never enabled, so not every item is.
        return (false);
    }

    @Override
    public int getCount() {

        int total = 0;

        for (SectionAdapter a : sections)
            total += a.getCount() + 1;

        return (total);
    }

    @Override
    public Object getItem(int position) {

        for (SectionAdapter a : sections) {

            int size = a.getCount() + 1;

            if (position == 0) {

                return (a);
            }

            if (position < size) {

                return (a.getItem(position - 1));
            }

            // For sections with 2 and 3 items, position 4 passes the first section (size 3) and
            // becomes 1 in the second, which returns that section's item 0.
            position -= size;
        }

        throw new IllegalStateException("Unknown position " + position);
    }

    @Override
    public long getItemId(int position) {

        return (position);
    }

    @Override
    public int getItemViewType(int position) {

        int type = 1;

        for (SectionAdapter a : sections) {

            int size = a.getCount() + 1;

            if (position == 0) {

                return (0);   // Header view type
            }

            if (position < size) {

                return(a.getItemViewType(position - 1) + type);
            }

            position -= size;
            // For example, if the first section has 2 view types, the second section's types start
            // at 3, because the first section's base is 1.
            type += a.getViewTypeCount();
        }

        throw new IllegalStateException("Unknown position " + position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        for (SectionAdapter a : sections) {

            int size = a.getCount() + 1;

            if (position == 0) {

                return(a.getHeaderView(convertView, parent));
            }

            if (position < size) {

                return(a.getView(position -1, convertView, parent));
            }

            position -= size;
        }

        throw new IllegalStateException("Unknown position " + position);
    }

    @Override
    public int getViewTypeCount() {

        int total = 1;

        for (SectionAdapter a : sections) {

            total += a.getViewTypeCount();
        }

        return (total);
    }

    @Override
    public boolean isEnabled(int position) {

        for (SectionAdapter a : sections) {

            int size = a.getCount() + 1;

            if (position == 0) {

                return (false);
            }

            if (position < size) {

                return (a.isEnabled(position -1));
            }

            position -= size;
        }

        throw new IllegalStateException("Unknown position " + position);
    }
}
