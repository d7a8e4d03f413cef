/*
 * Extends PlaylistItem with a homeBanner string read from the homebanner key. Vault, favourite and
 * detail calls go to the hero-playlist methods of the ApiManager store, keyed by getId(). fromJson
 * runs the overridden parseJson chain, so the genre fields from PlaylistItem are filled as well.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

public class HeroPlaylistItem extends PlaylistItem {
    private String homeBanner;

    public static HeroPlaylistItem fromJson(JSONObject object) {
        HeroPlaylistItem item = new HeroPlaylistItem();
        item.parseJson(object);

        return item;
    }


    @Override
    public String getType() {
        return "HeroPlaylist";
    }

    public void setHomeBanner(String homeBanner) {
        this.homeBanner = homeBanner;
    }

    @Override
    protected void parseJson(JSONObject object) {
        // super runs first, so the base fields and the genre id and name are set before homeBanner
        // is read.
        super.parseJson(object);
        // optString leaves homeBanner empty, not null, when the key is absent.
        homeBanner = object.optString("homebanner");
    }


    @Override
    public void addToVault() {
        ApiManager.getInstance().getStore().saveVaultHeroPlaylist(getId());
    }

    @Override
    public void removeFromVault() {
        // The vault entry is removed before the base class drops its downloads.
        ApiManager.getInstance().getStore().deleteVaultHeroPlaylist(getId());

        // super here is PlaylistItem.removeFromVault, so the same id is also deleted from the
        // playlist vault before Playlist's own removal runs.
        super.removeFromVault();
    }

    @Override
    public boolean isFavourite() {
        // Favourite means the store returns a hero playlist for this id.
        return ApiManager.getInstance().getStore().getFavouriteHeroPlaylist(getId()) != null;
    }

    @Override
    public void addToFavourites() {
        ApiManager.getInstance().getStore().saveFavouriteHeroPlaylist(getId());
    }

    @Override
    public void removeFromFavourites() {
        ApiManager.getInstance().getStore().deleteFavouriteHeroPlaylist(getId());
    }

    @Override
    public long requestDetails() {
        // Returns the long from requestHeroPlaylistDetails unchanged.
        return ApiManager.getInstance().requestHeroPlaylistDetails(getId());
    }

    public String getHomeBanner() {
        return homeBanner;
    }
}
