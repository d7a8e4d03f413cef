/*
 * Holds an AlbumItem on a HomeCell subclass; the protected constructor passes null to HomeCell,
 * and size changes are ignored.
 */
package com.fentaria.kleek.controls;

import com.fentaria.kleek.model.AlbumItem;

public class AlbumCell 
	extends HomeCell
{
    private AlbumItem album;

	public AlbumItem getAlbum() {
		return album;
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
	}

	public void setAlbum(AlbumItem album) {
		this.album = album;
	}

	protected AlbumCell() {
		super(null);
	}
}
