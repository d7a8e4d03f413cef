/*
 * Binds rows of a news cursor to list rows built by NewsRowHolder. newView creates a holder, which
 * stores itself as the row's tag, and bindView rebinds a recycled row by reading that tag back.
 */
package com.fentaria.kleek.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.fentaria.common.Logger;

public class NewsAdapter extends CursorAdapter
{
    final NewsFragment fragment;
    /**
     * Kept so NewsRowHolder can inflate its row layout from it.
     */
    final Context context;

    public NewsAdapter(NewsFragment fragment, Context context, Cursor c, int flags)
    {
        super(context, c);
        this.fragment = fragment;
        this.context = context;
    }
    @Override
    public void bindView(View view, Context context, Cursor c)
    {
        // The cast holds because every row comes from newView, where the holder sets itself as the
        // tag.
        NewsRowHolder holder = (NewsRowHolder)view.getTag();
        holder.bind(c);
    }
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            Logger.log("NewsFragment", "finalize called");
        }
        finally
        {
            super.finalize();
        }
    }
    @Override
    public View newView(Context context, Cursor c, ViewGroup parent)
    {
        // The holder inflates the row into parent's layout params and tags it before it is
        // returned.
        NewsRowHolder holder = new NewsRowHolder(this, parent);
        holder.bind(c);
        return holder.getRow();
    }
}
