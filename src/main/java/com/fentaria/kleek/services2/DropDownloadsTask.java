package com.fentaria.kleek.services2;

import android.os.AsyncTask;

import com.fentaria.kleek.model.Playlist;

/**
 * Background task that reads a stored playlist by id and list name, then drops its downloads.
 */
class DropDownloadsTask extends AsyncTask<Void, Void, Void> {
    /**
     * Fields are final: each task works on the one playlist it was built for.
     */
    final ApiManager api;
    final long playlistId;
    final String key;

    DropDownloadsTask(ApiManager api, long playlistId, String key) {
        this.api = api;
        this.playlistId = playlistId;
        this.key = key;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Both the store read and the drop run on the background thread.
        Playlist dl = api.getStoredTracklist(playlistId, key);
        // A null result is skipped silently, so no listener hears about a failed fetch from this
        // task.
        if (dl != null) {
            api.dropDownloads(dl);
        }
        // Nothing is handed back to the main thread when the task finishes.
        return null;
    }
}
