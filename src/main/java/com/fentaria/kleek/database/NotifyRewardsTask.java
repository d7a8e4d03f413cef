/*
 * Passes items to AddRewardsTask and keeps rewards; after the parent's onPostExecute has run, each
 * listener in owner.listeners gets onRewardsSynced with the rewards argument.
 */
package com.fentaria.kleek.database;

import java.util.ArrayList;

class NotifyRewardsTask extends AddRewardsTask {

    final DatabaseManager owner;
    final ArrayList rewards;

    NotifyRewardsTask(DatabaseManager owner, ArrayList items, ArrayList rewards) {
        super(owner, items);
        this.owner = owner;
        this.rewards = rewards;
    }

    @Override
    protected void onPostExecute(AddRewardsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddRewardsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onRewardsSynced(owner, rewards);
        }
    }
}
