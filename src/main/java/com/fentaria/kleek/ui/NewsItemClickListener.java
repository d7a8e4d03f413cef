/*
 * Turns a tap on a news row into an onNewsItemSelected call carrying the row's news id. The id is
 * read from the NewsRowHolder tag rather than worked out from the position.
 */
package com.fentaria.kleek.ui;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener implements AdapterView.OnItemClickListener
{
    final NewsFragment fragment;

    NewsItemClickListener(NewsFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A view without a NewsRowHolder tag gives null, and the tap is dropped.
        NewsRowHolder holder = (NewsRowHolder)view.getTag();
        // Also dropped when the listener has been collected.
        if (holder != null && fragment.listener.get() != null)
            fragment.listener.get().onNewsItemSelected(holder.getNewsId());
    }
}
