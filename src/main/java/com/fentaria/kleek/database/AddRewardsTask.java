/*
 * Makes the stored rewards match a new list on an AsyncTask worker thread. The constructor
 * collects the incoming ids. doInBackground, under manager.lock, reads every stored identifier and
 * removes each reward that is absent from the new list and not in the vault, together with its
 * favourite entry and vault row, then reports it to ApiManager. Finally it saves every incoming
 * reward.
 */
package com.fentaria.kleek.database;

import android.database.Cursor;
import android.os.AsyncTask;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.RewardItem;

import java.util.ArrayList;
import java.util.HashSet;

class AddRewardsTask extends AsyncTask<Void, Void, AddRewardsTask>
{
    private HashSet<Long> foundIds;
    final DatabaseManager manager;
    private ArrayList<RewardItem> rewards;
    private HashSet<Long> rewardIds;

    public AddRewardsTask(DatabaseManager manager,ArrayList<RewardItem> rewards)
    {
        this.manager = manager;
        this.rewards = rewards;
        // Built once in the constructor, so later changes to the rewards list are not reflected in
        // this set.
        rewardIds = new HashSet<>();

        for(int i = 0;i < this.rewards.size();i++)
        {
            rewardIds.add(this.rewards.get(i).getId());
        }
    }

    @Override
    protected AddRewardsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddRewardsTask");

        synchronized (manager.lock)
        {
            foundIds = new HashSet<>();

            Cursor c = RewardDao.queryAllSorted(manager.database, "identifier");
            int found_identifier = c.getColumnIndex("identifier");
            // A missing identifier column means no reward is removed.
            if (found_identifier != -1) {
                if (c.moveToFirst()) {
                    do {
                        long id = c.getLong(found_identifier);
                        foundIds.add(id);
                    } while (c.moveToNext());
                }
            }
            c.close();

            // delete stored rewards that are missing from the new list, unless they are kept in the vault
            for (Long id : foundIds) {
                if (!rewardIds.contains(id)) {
                    // Read before deletion so onListRemoved still receives the reward.
                    RewardItem reward = manager.getRewardWithTracks(id);
                    // Example: stored 3, 4, 5 and incoming 4; if 5 is in the vault only 3 is
                    // removed and reported, then 4 is saved again.
                    if (manager.getVaultReward(id) == null) {
                        if(manager.getFavouriteReward(id) != null) FavouriteRewardsTable.deleteByIdentifier(manager.database,id);
                        VaultRewardTable.deleteByIdentifier(manager.database, id);
                        RewardDao.deleteByIdentifier(manager.database, id);
                        ApiManager.getInstance().onListRemoved(reward);
                    }
                }
            }

            for (int i = 0; i < rewards.size(); i++) {
                RewardItem reward = rewards.get(i);
                manager.saveReward(reward);
            }
            return this;
        }
    }
}
