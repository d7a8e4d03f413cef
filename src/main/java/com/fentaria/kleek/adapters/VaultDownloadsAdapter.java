/*
 * Backs the downloads section of the vault list from a cursor. newView creates and binds a
 * VaultRowHolder, then wires six row controls (play, retry, cancel, more, delete and the playlist
 * area) to listeners. Each listener keeps the row view and reads the holder from its tag when
 * clicked. bindView rebinds the same holder through bindCursor when a row is reused. The context,
 * fragment manager and weakly held TrackActionListener are package fields, so those listeners can
 * build dialogs and send callbacks.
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

public class VaultDownloadsAdapter extends CursorAdapter implements SectionAdapter {

    Context context;
    FragmentManager fragmentManager;
    /**
     * Read by the play and delete-confirm listeners, which call get() on it without checking the
     * reference, so setListener must run before those rows are used.
     */
    WeakReference<TrackActionListener> listener;

	public VaultDownloadsAdapter(FragmentManager fm, Context context, Cursor c, int flags) {
		super(context, c);
        this.fragmentManager = fm;
        this.context = context;
	}

    @Override
    public View getHeaderView(View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.vault_list_header_row, parent, false);

        TextView tv = (TextView)convertView.findViewById(R.id.title_textview);
        tv.setText(context.getString(R.string.vault_downloads_section_title));

        // The downloads header is the only section header here that also fills the subtitle text
        // view.
        tv = (TextView)convertView.findViewById(R.id.subtitle_textview);
        tv.setText(R.string.vault_header_available_offline);

        return convertView;
    }

    public void setListener(TrackActionListener listener) {

        this.listener = new WeakReference<TrackActionListener>(listener);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        VaultRowHolder holder = (VaultRowHolder)view.getTag();
        holder.bindCursor(cursor);
    }

    @Override
    protected void finalize() throws Throwable {

        // Only logs that the adapter is being finalized, then defers to the superclass.
        try {

            Logger.info("VaultDownloadsAdapter", "finalize called");

        } finally {

            super.finalize();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        VaultRowHolder holder = new VaultRowHolder(this, parent);
        // Binding comes first. The listeners added below never capture the holder or playlist, so
        // they follow whatever the row is later rebound to.
        holder.bindCursor(cursor);
        View view = holder.getRowView();

        // Play button

        ImageButton playButton = (ImageButton)view.findViewById(R.id.play_button);
        playButton.setOnClickListener(new DownloadPlayListener(this, view));

        // Download retry button

        ImageButton retryButton = (ImageButton)view.findViewById(R.id.download_retry_button);
        retryButton.setOnClickListener(new DownloadRetryListener(this, view));

        // Download cancel button

        ImageButton cancelButton = (ImageButton)view.findViewById(R.id.download_cancel_button);
        cancelButton.setOnClickListener(new DownloadCancelListener(this, view));

        // More button

        ImageButton moreButton = (ImageButton)view.findViewById(R.id.more_button);
        moreButton.setOnClickListener(new DownloadMoreListener(this, view));

        // Delete button

        TextView deleteButton = (TextView)view.findViewById(R.id.delete_textview);
        deleteButton.setOnClickListener(new DownloadDeleteListener(this, view));

        // Playlist row click listener

        View listRow = view.findViewById(R.id.playlist_layout);
        listRow.setOnClickListener(new RowClickListener(this, view));

        return view;
    }
}
