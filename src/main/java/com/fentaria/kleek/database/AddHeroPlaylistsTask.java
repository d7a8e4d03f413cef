/*
 * Synchronises stored hero playlists with a supplied list and marks only the supplied ones for the
 * home screen. The constructor gathers the supplied ids. runSync, under owner.lock, reads the
 * stored ids and deletes each stale playlist with its favourite and vault rows unless
 * getVaultHeroPlaylist still returns it, reporting each deletion to ApiManager.onListRemoved. It
 * then clears the home-screen flag on every stored row before setting it on each supplied playlist
 * and saving that playlist.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.HeroPlaylistItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Removes stored hero playlists that are missing from the given list, then
 * stores the given ones as the only hero playlists on the home screen.
 */
class AddHeroPlaylistsTask extends AsyncTask<Void, Void, AddHeroPlaylistsTask> {

    final DatabaseManager owner;
    private ArrayList<HeroPlaylistItem> heroPlaylists;
    private HashSet<Long> heroPlaylistIds;
    /**
     * Rebuilt on each run from the identifier column; duplicate ids collapse in the set.
     */
    private HashSet<Long> existingIds;

    public AddHeroPlaylistsTask(DatabaseManager owner,
                                ArrayList heroPlaylists) {
        this.owner = owner;
        this.heroPlaylists = heroPlaylists;
        heroPlaylistIds = new HashSet<Long>();
        for (int i = 0; i < this.heroPlaylists.size(); i++) {
            heroPlaylistIds.add(this.heroPlaylists.get(i).getId());
        }
    }

    @Override
    protected AddHeroPlaylistsTask doInBackground(Void... params) {
        return runSync(params);
    }

    protected AddHeroPlaylistsTask runSync(Void... params) {
        Thread.currentThread().setName(
                "AddHeroPlaylistsTask");
        synchronized (owner.lock) {
            existingIds = new HashSet<Long>();
            HeroPlaylistItem update;
            HeroPlaylistItem old;
            Cursor cursor = HeroPlaylistDao.queryAllOrdered(owner.database,
                    "identifier");
            int index = cursor.getColumnIndex("identifier");
            // A missing column yields -1 and an empty set, so no playlist is deleted.
            if (index != -1) {
                if (cursor.moveToFirst()) {
                    do {
                        long value = cursor.getLong(index);
                        existingIds.add(value);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            Iterator<Long> iterator = existingIds.iterator();
            while (iterator.hasNext()) {
                Long l = iterator.next();
                if (!heroPlaylistIds.contains(l)) {
                    // The stored row is read before deletion so onListRemoved gets its contents.
                    update = owner.getHeroPlaylistWithTracks(l);
                    old = owner.getVaultHeroPlaylist(l);
                    if (old == null) {
                        if (owner.getFavouriteHeroPlaylist(l) != null) {
                            FavouriteHeroPlaylistsTable.deleteByIdentifier(owner.database, l);
                        }
                        VaultHeroPlaylistTable.deleteByIdentifier(owner.database, l);
                        HeroPlaylistDao.deleteByIdentifier(owner.database, l);
                        ApiManager.getInstance().onListRemoved(update);
                    }
                }
            }
            // Clearing every flag first means a stale playlist kept only because the vault holds
            // it ends up off the home screen, while the supplied ones are flagged again below.
            HeroPlaylistDao.setAllOnHomeScreen(owner.database, false);
            for (int i = 0; i < heroPlaylists.size(); i++) {
                update = heroPlaylists.get(i);
                // Sets the flag on the caller's own item objects before saving. Example: with
                // stored {10, 11} and supplied {11, 12}, playlist 10 is removed or unflagged, and
                // 11 and 12 are saved with the flag set.
                update.setOnHomeScreen(true);
                owner.saveHeroPlaylist(update);
            }
        }
        return this;
    }
}
