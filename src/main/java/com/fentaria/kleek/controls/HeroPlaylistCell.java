package com.fentaria.kleek.controls;

import android.content.Context;

import com.fentaria.kleek.model.HeroPlaylistItem;

/**
 * A featured playlist's slide in the home screen's view flipper.
 */
public class HeroPlaylistCell extends HomePlaylistCell {

	public HeroPlaylistCell(Context context) {
		super(context);
		// Set after super(), so it replaces any type the parent constructor assigned.
		cellType = CellType.HEROPLAYLIST;
	}

	@Override
	public HeroPlaylistItem getPlaylist() {
		// The cast fails unless this cell was given a HeroPlaylistItem.
		return (HeroPlaylistItem)super.getPlaylist();
	}
}
