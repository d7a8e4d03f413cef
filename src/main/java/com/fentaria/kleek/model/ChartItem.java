package com.fentaria.kleek.model;

import org.json.JSONObject;

import com.fentaria.kleek.services2.ApiManager;

/**
 * Chart kind of Playlist. Every action delegates to the shared store or ApiManager, keyed by this
 * item's id.
 */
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
    public void refresh() {
        ApiManager.getInstance().getStore().toggleVaultChart(getId());
    }

    @Override
    public void saveToLibrary() {
        // The vault entry is removed before the base class saves.
        ApiManager.getInstance().getStore().deleteVaultChart(getId());

        super.saveToLibrary();
    }

    @Override
    public boolean isAvailable() {
        // Available means the store returns a chart for this id.
        return ApiManager.getInstance().getStore().getChart(getId()) != null;
    }

    @Override
    public void download() {
        ApiManager.getInstance().getStore().toggleFavouriteChart(getId());
    }

    @Override
    public void remove() {
        ApiManager.getInstance().getStore().deleteFavouriteChart(getId());
    }

    @Override
    public long getDuration() {
        return ApiManager.getInstance().requestChartDetails(getId());
    }
}
