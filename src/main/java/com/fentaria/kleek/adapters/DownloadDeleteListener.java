/*
 * Asks for confirmation before deleting a download row's tracks. A click builds a yes/no dialog
 * from string resources and attaches a DownloadDeleteConfirmListener bound to the row holder,
 * which does the removal.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.ConfirmDialogFragment;

class DownloadDeleteListener implements View.OnClickListener {

    final VaultDownloadsAdapter adapter;
    final View view;

    DownloadDeleteListener(VaultDownloadsAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        VaultRowHolder holder = (VaultRowHolder)view.getTag();
        if (holder != null) {

            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                    adapter.context.getString(R.string.vault_delete_tracks_title),
                    adapter.context.getString(R.string.vault_delete_tracks_message),
                    adapter.context.getString(android.R.string.yes),
                    adapter.context.getString(android.R.string.no));
            // Only the holder is passed on, so the playlist is taken from it when the user
            // confirms, not when the button is pressed.
            dialog.setListener(new DownloadDeleteConfirmListener(this, holder));
            dialog.show(adapter.fragmentManager, "ChoiceDialogFragment");
        }
    }
}
