/*
 * Models a reward as a Playlist whose vault, favourite and detail calls go to the reward methods
 * of the ApiManager store, keyed by getId(). fromJson fills a new instance through parseJson.
 * getType returns the Reward tag.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

public class RewardItem extends Playlist {

    public static RewardItem fromJson(JSONObject object) {
        RewardItem item = new RewardItem();
        item.parseJson(object);

        return item;
    }


    @Override
    public String getType() {
        return "Reward";
    }

    /**
     * Only delegates, so a reward reads exactly the fields that Playlist reads.
     */
    @Override
    protected void parseJson(JSONObject object) {
        super.parseJson(object);
    }


    @Override
    public void addToVault() {
        // Saves only the id; no reward content is written here.
        ApiManager.getInstance().getStore().saveVaultReward(getId());
    }

    @Override
    public void removeFromVault() {
        // The vault entry is removed before the base class drops its downloads.
        ApiManager.getInstance().getStore().deleteVaultReward(getId());

        super.removeFromVault();
    }

    @Override
    public boolean isFavourite() {
        // Favourite means the store returns a reward for this id.
        return ApiManager.getInstance().getStore().getFavouriteReward(getId()) != null;
    }

    @Override
    public void addToFavourites() {
        ApiManager.getInstance().getStore().saveFavouriteReward(getId());
    }

    @Override
    public void removeFromFavourites() {
        ApiManager.getInstance().getStore().deleteFavouriteReward(getId());
    }

    @Override
    public long requestDetails() {
        // Returns the long from requestRewardDetails unchanged.
        return ApiManager.getInstance().requestRewardDetails(getId());
    }
}
