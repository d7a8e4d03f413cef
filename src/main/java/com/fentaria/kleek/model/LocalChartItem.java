/*
 * Models a local chart as a Playlist whose vault, favourite and detail calls go to the local-chart
 * methods of the ApiManager store, keyed by getId(). fromJson fills a new instance through the
 * inherited parseJson. getType returns the LocalChart tag.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

public class LocalChartItem extends Playlist {

    public static LocalChartItem fromJson(JSONObject object) {
        LocalChartItem item = new LocalChartItem();
        item.parseJson(object);

        return item;
    }


    @Override
    public String getType() {
        return "LocalChart";
    }


    @Override
    public void addToVault() {
        // Saves only the id; the chart's tracks are not written here.
        ApiManager.getInstance().getStore().saveVaultLocalChart(getId());
    }

    @Override
    public void removeFromVault() {
        // The vault entry is removed before the base class drops its downloads.
        ApiManager.getInstance().getStore().deleteVaultLocalChart(getId());

        super.removeFromVault();
    }

    @Override
    public boolean isFavourite() {
        // Favourite means the store returns a local chart for this id.
        return ApiManager.getInstance().getStore().getFavouriteLocalChart(getId()) != null;
    }

    @Override
    public void addToFavourites() {
        ApiManager.getInstance().getStore().saveFavouriteLocalChart(getId());
    }

    @Override
    public void removeFromFavourites() {
        ApiManager.getInstance().getStore().deleteFavouriteLocalChart(getId());
    }

    @Override
    public long requestDetails() {
        // Returns the long from requestLocalChartDetails unchanged.
        return ApiManager.getInstance().requestLocalChartDetails(getId());
    }
}
