/*
 * Writes one diary entry through DatabaseManager.saveDiary while holding owner.lock, either on an
 * AsyncTask worker thread or, via runSync, on the current thread; the task returns itself as its
 * result.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.DiaryItem;

class AddDiaryDetailsTask extends AsyncTask<Void, Void, AddDiaryDetailsTask> {

    final DatabaseManager owner;
    private DiaryItem diary;

    public AddDiaryDetailsTask(DatabaseManager owner, DiaryItem diary) {
        this.owner = owner;
        this.diary = diary;
    }

    @Override
    protected AddDiaryDetailsTask doInBackground(Void... unused) {
        return runSync(unused);
    }

    protected AddDiaryDetailsTask runSync(Void... unused) {
        Thread.currentThread().setName("AddDiaryDetailsTask");
        synchronized (owner.lock) {
            owner.saveDiary(diary);
        }
        return this;
    }
}
