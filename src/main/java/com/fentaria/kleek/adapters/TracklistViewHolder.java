/*
 * Owns one tracklist row. The constructor inflates the row layout and stores the holder in the
 * view's tag for the adapter and the click listeners. bind does not parse the cursor itself: it
 * asks the adapter's listener to turn the current row into a Playlist, then shows its name,
 * description and artwork.
 */
package com.fentaria.kleek.adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.model.Playlist;

public class TracklistViewHolder {

    final TracklistsAdapter adapter;
    protected LinearLayout rootView;
    protected Playlist item;

    public TracklistViewHolder(TracklistsAdapter adapter, ViewGroup parent) {

        this.adapter = adapter;

        LayoutInflater inflater = LayoutInflater.from(adapter.context);
        rootView = (LinearLayout)inflater.inflate(R.layout.tracklist_list_row, parent, false);

        // Hold ourself in the view

        rootView.setTag(this);
    }

    public LinearLayout getRootView() {

        return rootView;
    }

    public void bind(Cursor cursor) {

        // Retrieve the item

        if (adapter.listener.get() != null) {

            // The listener decides how cursor rows map to playlists; RewardsAdapter, for example,
            // reads them through RewardDao.
            item = adapter.listener.get().readItem(cursor);

        } else {

            // With the listener gone no item can be read, and the row is left as it is
            return;
        }

        // Prepare the views

        AssetImageView icon = (AssetImageView)rootView.findViewById(R.id.icon);

        TextView curator = (TextView)rootView.findViewById(R.id.curator);
        TextView title = (TextView)rootView.findViewById(R.id.title);
        TextView genre = (TextView)rootView.findViewById(R.id.genre);
        TextView date = (TextView)rootView.findViewById(R.id.date);

        title.setText(item.getName());
        curator.setText(item.getDescription());

        // Artwork image

        String url = item.getPreview();
        if (url != null && !url.equals("")) {

            // The adapter's icon resource sits behind the loaded artwork. With no preview URL the
            // image is cleared, so a reused row does not keep older artwork.
            icon.setBackgroundResource(adapter.iconResId);
            icon.setShowProgress(false);
            icon.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.loadImage(url);
        } else {

            icon.clearImage();
        }
    }

    public Playlist getItem() {

        return item;
    }
}
