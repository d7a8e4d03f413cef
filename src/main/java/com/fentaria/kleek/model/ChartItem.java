/*
 * Models a chart as a Playlist whose vault, favourite and detail calls go to the ApiManager store,
 * keyed by getId(). fromJson creates the instance and fills it through the inherited parseJson.
 * getType returns the Chart tag.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

public class ChartItem extends Playlist {

    public static ChartItem fromJson(JSONObject object) {
        ChartItem item = new ChartItem();
        item.parseJson(object);

        return item;
    }


    @Override
    public String getType() {
        return "Chart";
    }


    @Override
    public void addToVault() {
        // Saves only the id; the chart's contents are not written here.
        ApiManager.getInstance().getStore().saveVaultChart(getId());
    }

    @Override
    public void removeFromVault() {
        // The vault entry is removed before the base class drops its downloads.
        ApiManager.getInstance().getStore().deleteVaultChart(getId());

        super.removeFromVault();
    }

    @Override
    public boolean isFavourite() {
        // Favourite means the store returns a chart for this id.
        return ApiManager.getInstance().getStore().getFavouriteChart(getId()) != null;
    }

    @Override
    public void addToFavourites() {
        ApiManager.getInstance().getStore().saveFavouriteChart(getId());
    }

    @Override
    public void removeFromFavourites() {
        ApiManager.getInstance().getStore().deleteFavouriteChart(getId());
    }

    @Override
    public long requestDetails() {
        // Returns the long from requestChartDetails unchanged.
        return ApiManager.getInstance().requestChartDetails(getId());
    }
}
