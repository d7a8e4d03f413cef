/*
 * Toggles the extra-actions area of a download row. The holder is read from the row view's tag at
 * click time, and a row with no holder is ignored.
 */
package com.fentaria.kleek.adapters;

import android.view.View;

class DownloadMoreListener implements View.OnClickListener {

    final VaultDownloadsAdapter adapter;
    final View view;

    DownloadMoreListener(VaultDownloadsAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View button) {

        VaultRowHolder holder = (VaultRowHolder)view.getTag();
        if (holder != null) {

            holder.toggleMore();
        }
    }
}
