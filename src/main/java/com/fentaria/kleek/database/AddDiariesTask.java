/*
 * Reconciles stored diary entries against a supplied list and then stores that list, either on an
 * AsyncTask worker thread or on the caller's thread through runSync. The constructor records the
 * supplied ids. Under owner.lock, runSync reads every stored identifier. For each one not supplied
 * it deletes the entry, its favourite row and its vault row unless getVaultDiary still finds it,
 * and reports the entry to ApiManager.onListRemoved. Saving the supplied entries comes last.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.DiaryItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Removes stored diary entries that are missing from the given list, then
 * stores the given entries.
 */
class AddDiariesTask extends AsyncTask<Void, Void, AddDiariesTask> {

    final DatabaseManager owner;
    private ArrayList<DiaryItem> diaries;
    private HashSet<Long> diaryIds;
    /**
     * Reset on each run; stored ids are gathered first, so the cursor is closed before any row is
     * deleted.
     */
    private HashSet<Long> existingIds;

    public AddDiariesTask(DatabaseManager owner, ArrayList diaries) {
        this.owner = owner;
        this.diaries = diaries;
        diaryIds = new HashSet<Long>();
        for (int i = 0; i < this.diaries.size(); i++) {
            diaryIds.add(this.diaries.get(i).getId());
        }
    }

    @Override
    protected AddDiariesTask doInBackground(Void... params) {
        return runSync(params);
    }

    protected AddDiariesTask runSync(Void... params) {
        Thread.currentThread().setName("AddDiarysTask");

        synchronized (owner.lock) {
            existingIds = new HashSet<Long>();
            DiaryItem update;
            DiaryItem old;
            Cursor cursor = DiaryTable.queryOrdered(owner.database,
                    "identifier");
            int index = cursor.getColumnIndex("identifier");
            // A missing identifier column gives -1 and skips collection, so every stored entry
            // survives this run.
            if (index != -1) {
                if (cursor.moveToFirst()) {
                    do {
                        long value = cursor.getLong(index);
                        existingIds.add(value);
                    } while (cursor.moveToNext());
                }
            }cursor.close();
            Iterator<Long> iterator = existingIds.iterator();
            while (iterator.hasNext()) {
                Long l = iterator.next();
                if (!diaryIds.contains(l)) {
                    // The row is read before it is deleted so onListRemoved still gets the entry.
                    update = owner.getDiaryWithTracks(l);
                    old = owner.getVaultDiary(l);
                    if (old == null) {
                        if (owner.getFavouriteDiary(l) != null) {
                            FavouriteDiariesTable.deleteByIdentifier(owner.database, l);
                        }
                        VaultDiaryTable.deleteByIdentifier(owner.database, l);
                        DiaryTable.deleteByIdentifier(owner.database, l);
                        ApiManager.getInstance().onListRemoved(update);
                    }
                }
            }
            // Every supplied entry is saved after all deletions finish, including entries that are
            // already stored.
            for (int i = 0; i < diaries.size(); i++) {
                update = diaries.get(i);
                owner.saveDiary(update);
            }
        }
        return this;
    }
}
