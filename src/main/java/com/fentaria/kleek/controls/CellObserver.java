package com.fentaria.kleek.controls;

/**
 * Told when a home cell is tapped (play false) or its play button is pressed (play true).
 */
public interface CellObserver {
	/**
	 * cell is the view that was pressed; read getType to tell kinds apart.
	 */
	void onCellPressed(HomeCell cell, boolean play);
}
