/*
 * Models a diary as a Playlist whose vault, favourite and detail calls go to the ApiManager store,
 * keyed by getId(). fromJson builds the instance through the inherited parseJson. getType returns
 * the Diary tag.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

public class DiaryItem extends Playlist {

    public static DiaryItem fromJson(JSONObject object) {
        DiaryItem item = new DiaryItem();
        item.parseJson(object);

        return item;
    }


    @Override
    public String getType() {
        return "Diary";
    }


    @Override
    public void addToVault() {
        // Saves only the id; no diary content is written here.
        ApiManager.getInstance().getStore().saveVaultDiary(getId());
    }

    @Override
    public void removeFromVault() {
        // The vault entry is removed before the base class drops its downloads.
        ApiManager.getInstance().getStore().deleteVaultDiary(getId());

        super.removeFromVault();
    }

    @Override
    public boolean isFavourite() {
        // Favourite means the store returns a diary for this id.
        return ApiManager.getInstance().getStore().getFavouriteDiary(getId()) != null;
    }

    @Override
    public void addToFavourites() {
        ApiManager.getInstance().getStore().saveFavouriteDiary(getId());
    }

    @Override
    public void removeFromFavourites() {
        ApiManager.getInstance().getStore().deleteFavouriteDiary(getId());
    }

    @Override
    public long requestDetails() {
        // Returns the long from requestDiaryDetails unchanged.
        return ApiManager.getInstance().requestDiaryDetails(getId());
    }
}
