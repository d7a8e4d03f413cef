/*
 * Models an album as a Playlist whose vault, favourite and detail operations all go to the
 * ApiManager singleton, keyed by getId(). fromJson builds an empty instance and fills it through
 * the inherited parseJson. getType returns the Album tag, which tells this subclass apart from the
 * other Playlist kinds.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

public class AlbumItem extends Playlist {

    public static AlbumItem fromJson(JSONObject object) {
        AlbumItem item = new AlbumItem();
        item.parseJson(object);

        return item;
    }


    @Override
    public String getType() {
        return "Album";
    }


    @Override
    public void addToVault() {
        ApiManager.getInstance().getStore().saveVaultAlbum(getId());
    }

    @Override
    public void removeFromVault() {
        // The vault entry is removed before the base class drops its downloads.
        ApiManager.getInstance().getStore().deleteVaultAlbum(getId());

        super.removeFromVault();
    }

    @Override
    public boolean isFavourite() {
        // Favourite means the store holds a favourite album with this id.
        return ApiManager.getInstance().getStore().getFavouriteAlbum(getId()) != null;
    }

    @Override
    public void addToFavourites() {
        ApiManager.getInstance().getStore().saveFavouriteAlbum(getId());
    }

    @Override
    public void removeFromFavourites() {
        ApiManager.getInstance().getStore().deleteFavouriteAlbum(getId());
    }

    @Override
    public long requestDetails() {
        // Returns the long produced by requestAlbumDetails unchanged.
        return ApiManager.getInstance().requestAlbumDetails(getId());
    }
}
