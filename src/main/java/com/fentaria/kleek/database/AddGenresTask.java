/*
 * Replaces the stored genres with a supplied list under owner.lock, either on an AsyncTask worker
 * thread or on the caller's thread through runSync. Supplied ids are collected at construction.
 * runSync then reads every stored identifier from GenreTable, deletes each genre that was not
 * supplied, and saves each supplied genre through the owner.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.model.Genre;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Removes stored genres that are missing from the given list, then stores
 * the given genres.
 */
class AddGenresTask extends AsyncTask<Void, Void, AddGenresTask> {
    final DatabaseManager owner;
    private HashSet<Long> existingIds;
    private ArrayList<Genre> genres;
    /**
     * Ids of the supplied genres; an empty list makes every stored genre stale.
     */
    private HashSet<Long> genreIds;

    public AddGenresTask(DatabaseManager owner, ArrayList genres) {
        this.owner = owner;
        this.genres = genres;
        genreIds = new HashSet<Long>();
        for (int i = 0; i < this.genres.size(); i++) {
            genreIds.add(this.genres.get(i).getId());
        }
    }

    @Override
    protected AddGenresTask doInBackground(Void... params) {
        return runSync(params);
    }

    protected AddGenresTask runSync(Void... params) {
        Thread.currentThread().setName("AddGenresTask");
        // Unlike the other syncs, stale genres are deleted with no vault or favourite checks and
        // no onListRemoved call.
        synchronized (owner.lock) {
            existingIds = new HashSet<Long>();
            Genre update;
            Cursor cursor = GenreTable.queryAll(owner.database);
            int index = cursor.getColumnIndex("identifier");
            // If the identifier column is absent the index is -1, and no stored genre is deleted.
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
                // Example: with stored {1, 2} and supplied {2, 3}, genre 1 is deleted, then genres
                // 2 and 3 are saved.
                if (!genreIds.contains(l)) {
                    GenreTable.deleteByIdentifier(owner.database, l);
                }
            }
            for (int i = 0; i < genres.size(); i++) {
                update = genres.get(i);
                owner.saveGenre(update);
            }
        }
        return this;
    }

}
