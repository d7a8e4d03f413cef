package com.fentaria.kleek.controls;

import android.view.View;

/**
 * A tap on a home cell (play false: open its item) or on its play button (play true), passed to
 * the cell's observer.
 */
class CellPressListener implements View.OnClickListener {

	final HomeCell cell;
	final boolean play;

	CellPressListener(HomeCell cell, boolean play) {
		this.cell = cell;
		this.play = play;
	}

	@Override
	public void onClick(View v) {
		// Does nothing once the observer has been collected, since it is held weakly.
		if (cell.observer.get() != null)
			cell.observer.get().onCellPressed(cell, play);
	}
}
