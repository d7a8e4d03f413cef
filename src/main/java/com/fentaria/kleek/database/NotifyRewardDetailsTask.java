/*
 * The item argument goes to AddRewardDetailsTask and the reward argument only to listeners:
 * onPostExecute runs the parent's onPostExecute, then calls onRewardDetailsSynced with reward on
 * each listener held by owner, by index.
 */
package com.fentaria.kleek.database;

import com.fentaria.kleek.model.RewardItem;

class NotifyRewardDetailsTask extends AddRewardDetailsTask {

    final DatabaseManager owner;
    final RewardItem reward;

    NotifyRewardDetailsTask(DatabaseManager owner, RewardItem item,
                              RewardItem reward) {
        super(owner, item);
        this.owner = owner;
        this.reward = reward;
    }

    @Override
    protected void onPostExecute(AddRewardDetailsTask result) {
        notifyListeners(result);
    }

    protected void notifyListeners(AddRewardDetailsTask result) {
        super.onPostExecute(result);
        for (int i = 0; i < owner.listeners.size(); i++) {
            owner.listeners.get(i).onRewardDetailsSynced(owner, reward);
        }
    }
}
