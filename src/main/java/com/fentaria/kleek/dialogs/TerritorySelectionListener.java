/*
 * Told which territory category the user picked in the territory dialog.
 */
package com.fentaria.kleek.dialogs;

import com.fentaria.kleek.model.Category;

public interface TerritorySelectionListener {

   void onTerritorySelected(Category territory);
   
}
