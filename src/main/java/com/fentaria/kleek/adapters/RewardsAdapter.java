/*
 * Shows reward playlists as a section of tracklist rows with the reward icon. It registers itself
 * as the base adapter's TracklistsListener, so rows read their items through RewardDao. It passes
 * row clicks and play requests on to its own RewardsListener, always with the queue flag false.
 */
package com.fentaria.kleek.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.database.RewardDao;
import com.fentaria.kleek.model.Playlist;

import java.lang.ref.WeakReference;

public class RewardsAdapter extends TracklistsAdapter implements SectionAdapter, TracklistsListener {

    /**
     * This field is separate from the inherited TracklistsListener reference. It is read without a
     * null check on the reference, so setListener with a RewardsListener must be called before
     * rows are clicked.
     */
    private WeakReference<RewardsListener> listener;
    private Context context;

    public RewardsAdapter(FragmentManager fm, Context context, Cursor c, int flags) {

        super(context, c, R.drawable.reward_icon);

        // this is a TracklistsListener but not a RewardsListener, so this call resolves to the
        // inherited setListener, and rows read their items through readItem below.
        setListener(this);

        this.context = context;
    }

    @Override
    public View getHeaderView(View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.vault_list_header_row, parent, false);

        TextView tv = (TextView)convertView.findViewById(R.id.title_textview);
        tv.setText(context.getString(R.string.vault_rewards_section_title));

        return convertView;
    }

    @Override
    public Playlist readItem(Cursor cursor) {

        return RewardDao.fromCursor(cursor);
    }

    public void setListener(RewardsListener listener) {

        this.listener = new WeakReference<RewardsListener>(listener);
    }

    @Override
    public void onItemClick(Playlist playlist) {

        if (listener.get() != null) {

            listener.get().onItemClick(playlist);
        }
    }

    @Override
    public void onPlay(Playlist playlist) {

        if (listener.get() != null) {

            listener.get().onPlay(playlist, false);
        }
    }

    @Override
    protected void finalize() throws Throwable {

        try {

            Logger.info("RewardsAdapter", "finalize called");

        } finally {

            super.finalize();
        }
    }
}
