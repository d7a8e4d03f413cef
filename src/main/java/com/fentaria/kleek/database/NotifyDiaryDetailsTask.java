/*
 * Stores the item argument via AddDiaryDetailsTask, then in onPostExecute on the UI thread passes
 * the diary argument to onEntrySynced on each listener of owner, walking the list by index.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.DiaryItem;

class NotifyDiaryDetailsTask extends AddDiaryDetailsTask {

    final DatabaseManager owner;
    final DiaryItem diary;

    NotifyDiaryDetailsTask(DatabaseManager owner, DiaryItem item,
                           DiaryItem diary) {
        super(owner, item);
        this.owner = owner;
        this.diary = diary;
    }

    @Override
    protected void onPostExecute(AddDiaryDetailsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddDiaryDetailsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onEntrySynced(owner, diary);
        }
    }
}
