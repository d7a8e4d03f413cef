/*
 * Reconciles the stored albums with a newly supplied list, either on an AsyncTask worker thread or
 * on the caller's thread through runSync. The constructor turns the list into a set of ids.
 * runSync then gathers the stored ids, handles each one missing from that set, and afterwards
 * saves every supplied album, all under owner.lock. A stale album that getVaultAlbum still returns
 * is kept. Any other stale album is deleted with its favourite and vault rows and then reported to
 * ApiManager.onListRemoved.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.AlbumItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Removes stored albums that are missing from the given list, then stores
 * the given albums.
 */
class AddAlbumsTask extends AsyncTask<Void, Void, AddAlbumsTask> {
    final DatabaseManager owner;
    private ArrayList<AlbumItem> albums;
    /**
     * Built once here, so each stored id needs only one set lookup; a null list or element fails
     * at construction.
     */
    private HashSet<Long> albumIds;
    private HashSet<Long> existingIds;

    public AddAlbumsTask(DatabaseManager owner, ArrayList albums) {
        this.owner = owner;
        this.albums = albums;
        albumIds = new HashSet<Long>();
        for (int i = 0; i < this.albums.size(); i++) {
            albumIds.add(this.albums.get(i).getId());
        }
    }

    @Override
    protected AddAlbumsTask doInBackground(Void... args) {
        return runSync(args);
    }

    protected AddAlbumsTask runSync(Void... args) {
        Thread.currentThread().setName("AddAlbumsTask");

        synchronized (owner.lock) {
            existingIds = new HashSet<Long>();
            AlbumItem update;
            AlbumItem old;
            Cursor cursor = AlbumTable.queryAll(owner.database,
                    "identifier");
            int index = cursor.getColumnIndex("identifier");
            // With no identifier column the index is -1 and existingIds stays empty, so no album
            // is deleted and only the saves run.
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
                if (!albumIds.contains(l)) {
                    // The row is read before it is deleted so onListRemoved still gets its data.
                    update = owner.getAlbum(l);
                    // Example: stored ids {1, 2, 3} and supplied {2, 3} leave only id 1 here, and
                    // it stays if the vault still holds it.
                    old = owner.getVaultAlbum(l);
                    // Only albums the vault no longer holds are removed along with their
                    // favourite and vault rows.
                    if (old == null) {
                        if (owner.getFavouriteAlbum(l) != null) {
                            FavouriteAlbumsTable.deleteByIdentifier(owner.database, l);
                        }
                        VaultAlbumDao.deleteByIdentifier(owner.database, l);
                        AlbumTable.deleteByIdentifier(owner.database, l);
                        ApiManager.getInstance().onListRemoved(update);
                    }
                }
            }
            for (int i = 0; i < albums.size(); i++) {
                update = albums.get(i);
                owner.saveAlbum(update);
            }
        }
        return this;
    }

}
