/*
 * Models a playlist that carries a genre id and name on top of Playlist. fromJson builds an
 * instance whose overridden parseJson reads the base fields first and then genreid and genrename.
 * Vault, favourite and detail calls go to the ApiManager store, keyed by getId().
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

public class PlaylistItem extends Playlist {
    private long genreId;

    public static PlaylistItem fromJson(JSONObject object) {
        PlaylistItem item = new PlaylistItem();
        item.parseJson(object);

        return item;
    }


    @Override
    public String getType() {
        return "Playlist";
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    @Override
    protected void parseJson(JSONObject object) {
        // The base fields are set before the genre fields, and HeroPlaylistItem calls into this
        // method to add homebanner after them.
        super.parseJson(object);

        // Missing keys leave genreId at 0 and genreName empty.
        genreId = object.optLong("genreid");
        genreName = object.optString("genrename");
    }


    @Override
    public void addToVault() {
        ApiManager.getInstance().getStore().saveVaultPlaylist(getId());
    }

    /**
     * An ordinary instance field even though it is declared mid-class; null until parseJson or
     * setGenreName assigns it.
     */
    private String genreName;

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    @Override
    public void removeFromVault() {
        // The vault entry is deleted before Playlist's own removeFromVault runs.
        ApiManager.getInstance().getStore().deleteVaultPlaylist(getId());

        super.removeFromVault();
    }

    @Override
    public boolean isFavourite() {
        // Favourite means the store returns a local playlist for this id.
        return ApiManager.getInstance().getStore().getFavouriteLocalPlaylist(getId()) != null;
    }

    @Override
    public void addToFavourites() {
        ApiManager.getInstance().getStore().saveFavouritePlaylist(getId());
    }

    @Override
    public void removeFromFavourites() {
        ApiManager.getInstance().getStore().deleteFavouriteLocalPlaylist(getId());
    }

    @Override
    public long requestDetails() {
        // Returns the long from requestPlaylistDetails unchanged.
        return ApiManager.getInstance().requestPlaylistDetails(getId());
    }

    public long getGenreId() {
        return genreId;
    }


    public String getGenreName() {
        return genreName;
    }

}
