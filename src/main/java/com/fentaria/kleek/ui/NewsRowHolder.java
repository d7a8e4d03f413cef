/*
 * Owns one inflated news row and the id of the item it shows, and stores itself as the row's tag
 * so the adapter and the click listener can find it from the view. bind parses the cursor's
 * current row with NewsTable.fromCursor, then sets the title and either loads or clears the
 * preview image. It also records the id that clicks report.
 */
package com.fentaria.kleek.ui;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.database.NewsTable;
import com.fentaria.kleek.model.NewsItem;

public class NewsRowHolder
{
    final NewsAdapter adapter;

    protected LinearLayout row;
    protected long newsId;

    public NewsRowHolder(NewsAdapter adapter, ViewGroup parent)
    {
        this.adapter = adapter;
        // Inflated against parent without attaching, so the row gets list layout params and the
        // list adds it itself.
        row = (LinearLayout)LayoutInflater.from(adapter.context).inflate(R.layout.news_list_row, parent, false);
        // Required by NewsAdapter.bindView and NewsItemClickListener, which both read the holder
        // from the tag.
        row.setTag(this);
    }

    public LinearLayout getRow()
    {
        return row;
    }

    public void bind(Cursor c)
    {
        NewsItem news = NewsTable.fromCursor(c);
        // Updated on every bind, so a recycled row reports the item it now shows.
        newsId = news.getId();
        AssetImageView imageView = (AssetImageView)row.findViewById(R.id.icon);
        TextView title = (TextView)row.findViewById(R.id.title);

        title.setText(news.getTitle());

        String imageUrl = news.getPreview();
        // A row without a preview clears the image a recycled row showed before.
        if (imageUrl != null && !imageUrl.equals(""))
        {
            // The news icon sits as the background behind the image being loaded.
            imageView.setBackgroundResource(R.drawable.news_icon);
            imageView.setShowProgress(false);
            // Crops the preview to fill the icon area instead of letterboxing it.
            imageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.loadImage(imageUrl);
        }
        else
        {
            imageView.clearImage();
        }
    }

    public long getNewsId()
    {
        return newsId;
    }
}
