package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.Category;

import java.util.ArrayList;

/**
 * Receives loaded territories with a success flag, a failure message, or the newly selected territory.
 */
public interface TerritoryListener {
    void onTerritoriesFailed(String message);
    void onTerritoriesLoaded(ArrayList<Category> categories, boolean success);
    /**
     * Carries only the id of the newly selected territory, not its category.
     */
    void onTerritoryChanged(String territoryId);
}
