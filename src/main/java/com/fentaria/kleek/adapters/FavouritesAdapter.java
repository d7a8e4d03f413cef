/*
 * Backs the favourites section of the vault list from a cursor. newView creates and binds a
 * FavouriteViewHolder, then wires the row's play, more, delete and playlist-area controls to
 * listeners that find the holder again through the view's tag. bindView rebinds the existing
 * holder when a row is reused. The context and fragment manager are shared with those listeners
 * for strings and dialogs, and the callback target is held through a weak reference.
 */
package com.fentaria.kleek.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;

import java.lang.ref.WeakReference;

public class FavouritesAdapter extends CursorAdapter implements SectionAdapter {

    Context context;
    FragmentManager fragmentManager;
    /**
     * Set by setListener. Click listeners call get() on it without checking the reference itself,
     * so setListener must be called before any row is clicked.
     */
    WeakReference<FavouritesListener> listener;

	public FavouritesAdapter(FragmentManager fm, Context context, Cursor c, int flags) {
		super(context, c);
        this.fragmentManager = fm;
        this.context = context;
	}

    @Override
    public View getHeaderView(View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.vault_list_header_row, parent, false);

        TextView tv = (TextView)convertView.findViewById(R.id.title_textview);
        tv.setText(context.getString(R.string.vault_favourites_section_title));

        return convertView;
    }

    public void setListener(FavouritesListener listener) {

        this.listener = new WeakReference<FavouritesListener>(listener);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Views reaching here were built by newView, where the holder constructor stored the
        // holder in the tag.
        FavouriteViewHolder holder = (FavouriteViewHolder)view.getTag();
        holder.bind(cursor);
    }

    @Override
    protected void finalize() throws Throwable {

        try {

            Logger.info("FavouritesAdapter", "finalize called");

        } finally {

            super.finalize();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        FavouriteViewHolder holder = new FavouriteViewHolder(this, parent);
        // Binding happens before the listeners are attached. The listeners keep only the row view
        // and read the current holder at click time, so rebinding needs no new listeners.
        holder.bind(cursor);
        View view = holder.getRootView();

        // Play button

        ImageButton playButton = (ImageButton)view.findViewById(R.id.play_button);
        playButton.setOnClickListener(new FavouritePlayListener(this, view));

        // More button

        ImageButton moreButton = (ImageButton)view.findViewById(R.id.more_button);
        moreButton.setOnClickListener(new FavouriteMoreListener(this, view));

        // Delete button

        TextView deleteButton = (TextView)view.findViewById(R.id.delete_textview);
        deleteButton.setOnClickListener(new FavouriteDeleteListener(this, view));

        // Playlist row click listener

        View listRow = view.findViewById(R.id.playlist_layout);
        listRow.setOnClickListener(new FavouritePlaylistListener(this, view));

        return view;
    }
}
