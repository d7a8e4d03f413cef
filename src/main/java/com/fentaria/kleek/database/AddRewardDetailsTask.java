/*
 * Saves one reward through the manager on an AsyncTask worker thread, holding manager.lock so the
 * write cannot overlap other work synchronized on it; the task returns itself as its result.
 */
package com.fentaria.kleek.database;

import android.os.AsyncTask;

import com.fentaria.kleek.model.RewardItem;

class AddRewardDetailsTask extends AsyncTask<Void, Void, AddRewardDetailsTask>
{
    final DatabaseManager manager;
    private RewardItem rewardDetails;

    public AddRewardDetailsTask(DatabaseManager manager,RewardItem details)
    {
        this.manager = manager;
        rewardDetails = details;
    }

    @Override
    protected AddRewardDetailsTask doInBackground(Void... params)
    {
        Thread.currentThread().setName("AddRewardDetailsTask");

        synchronized (manager.lock)
        {
            manager.saveReward(rewardDetails);
            return this;
        }
    }
}
