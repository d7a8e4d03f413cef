/*
 * Owns one favourites row. The constructor inflates the row layout and stores the holder in the
 * view's tag, where the adapter and the row's click listeners find it. bind reads the identifier
 * and type columns from the cursor, looks the playlist up through ApiManager, and fills in the
 * title and artwork. toggleMore and isMoreShown switch the hidden actions area using only its
 * visibility.
 */
package com.fentaria.kleek.adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.services2.ApiManager;

public class FavouriteViewHolder {

    final FavouritesAdapter adapter;
    protected LinearLayout rootView;
    /**
     * bind fills id and type from the cursor, and uses them only to look up item.
     */
    protected long id;
    protected String type;
    protected Playlist item;

    public FavouriteViewHolder(FavouritesAdapter adapter, ViewGroup parent) {

        this.adapter = adapter;

        LayoutInflater inflater = LayoutInflater.from(adapter.context);
        rootView = (LinearLayout)inflater.inflate(R.layout.vault_favourite_list_row, parent, false);

        // Hold ourself in the view

        rootView.setTag(this);
    }

    public LinearLayout getRootView() {

        return rootView;
    }

    public void bind(Cursor cursor) {

        // If a column is missing or unreadable, the error is logged and id and type keep their
        // previous values, which are 0 and null on a freshly created holder.
        try {

            id = cursor.getLong(cursor.getColumnIndexOrThrow("identifier"));
            type = cursor.getString(cursor.getColumnIndexOrThrow("type"));

        } catch (Exception e) {

            Logger.error("FavouritesAdapter", e.toString());
        }

        // If the cache has no entry, item becomes null and the row shows no title or artwork.
        item = ApiManager.getInstance().getTracklist(id, type);
        AssetImageView icon = (AssetImageView)rootView.findViewById(R.id.icon);

        TextView title = (TextView)rootView.findViewById(R.id.title);
        if (item != null) {

            title.setText(item.getName());

            // Artwork image

            String url = item.getPreview();
            // With an empty or null preview the icon is cleared, so a recycled row shows no old
            // artwork.
            if (url != null && !url.equals("")) {

                icon.setBackgroundResource(R.drawable.vault_icon);
                icon.setShowProgress(false);
                icon.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.loadImage(url);
            } else {

                icon.clearImage();
            }

            // Hide the more layout and reset the background

            if (isMoreShown()) {

                toggleMore();
            }
        } else {

            title.setText("");
            icon.clearImage();
        }
    }

    public Playlist getItem() {

        return item;
    }

    public boolean isMoreShown() {

        View more = rootView.findViewById(R.id.more_layout);
        return (more.getVisibility() != View.GONE);
    }

    public void toggleMore() {

        View more = rootView.findViewById(R.id.more_layout);
        ImageButton moreButton = (ImageButton)rootView.findViewById(R.id.more_button);

        // GONE counts as closed and any other visibility as open, matching isMoreShown. The more
        // button's background marks the open state.
        if (more.getVisibility() == View.GONE) {

            moreButton.setBackgroundResource(R.color.vault_more_background);
            more.setVisibility(View.VISIBLE);

        } else {

            moreButton.setBackgroundResource(R.color.list_background);
            more.setVisibility(View.GONE);
        }
    }
}
