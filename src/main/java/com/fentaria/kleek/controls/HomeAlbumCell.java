/*
 * A home-list cell view that inflates the album cell layout into itself and shows an AlbumItem's
 * name and preview image. Callers set the item with setAlbum and then call bindAlbum, which reads
 * it. Each constructor runs initView, which marks the cell as PREVIEW, wires the play button to a
 * CellPressListener and stores the progress bar and container in fields inherited from HomeCell.
 */
package com.fentaria.kleek.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.model.AlbumItem;

public class HomeAlbumCell extends HomeCell {
	private AlbumItem album;

	public HomeAlbumCell(Context context) {
		super(context);
		initView(context);
	}

	public HomeAlbumCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeAlbumCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void bindAlbum() {
		// With no album set, nothing is touched and the views keep whatever they showed last, so
		// setAlbum must come before this call.
		if (album != null) {
			TextView title = (TextView) this.findViewById(R.id.title);
			AssetImageView image = (AssetImageView) this.findViewById(R.id.image);

			title.setText(album.getName());

			String imageUrl = album.getPreview();
			// Null or empty URLs clear the image, so a recycled cell shows none of the previous one.
			if (imageUrl != null && !imageUrl.equals("")) {
				// When there is an image to load, a fixed background color is set behind it, the
				// progress indicator is turned off and the picture is cropped to fill the view.
				image.setBackgroundResource(R.color.actionbar_previews);
				image.setShowProgress(false);
				image.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.loadImage(imageUrl);
			} else {
				image.clearImage();
			}
		}
	}

	protected void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout's views as children of the cell, which is
		// why bindAlbum can find them with this.findViewById.
		View view = inflater.inflate(R.layout.home_list_album_cell, this);
		cellType = CellType.PREVIEW;

		ImageButton play = (ImageButton) view.findViewById(R.id.play_button);
		play.setOnClickListener(new CellPressListener(this, true));

		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		container = view.findViewById(R.id.container);
	}

	public AlbumItem getAlbum() {
		return album;
	}

	/**
	 * The empty body does not call the superclass version, so size changes do no work in this
	 * cell.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

	}

	public void setAlbum(AlbumItem album) {
		this.album = album;
	}
}
