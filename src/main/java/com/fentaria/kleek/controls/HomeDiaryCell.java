/*
 * A home-list cell view that inflates the diary cell layout into itself and shows a DiaryItem's
 * name and preview image. Callers store the item with setDiary and then call bindDiary, which
 * reads it. Each constructor runs initView, which marks the cell as DIARY, wires the play button
 * to a CellPressListener and stores the progress bar and container in fields inherited from
 * HomeCell.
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
import com.fentaria.kleek.model.DiaryItem;

public class HomeDiaryCell extends HomeCell {
	private DiaryItem diary;

	public HomeDiaryCell(Context context) {
		super(context);
		initView(context);
	}

	public HomeDiaryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeDiaryCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void bindDiary() {
		// With no diary set, nothing is touched and the views keep whatever they showed last, so
		// setDiary must come before this call.
		if (diary != null) {
			TextView title = (TextView) this.findViewById(R.id.title);
			AssetImageView image = (AssetImageView) this.findViewById(R.id.image);

			title.setText(diary.getName());

			String imageUrl = diary.getPreview();
			// Null or empty URLs clear the image, so a recycled cell shows none of the previous one.
			if (imageUrl != null && !imageUrl.equals("")) {
				// When there is an image to load, a fixed background color is set behind it, the
				// progress indicator is turned off and the picture is cropped to fill the view.
				image.setBackgroundResource(R.color.actionbar_diaries);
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
		// why bindDiary can find them with this.findViewById.
		View view = inflater.inflate(R.layout.home_list_diary_cell, this);
		cellType = CellType.DIARY;
		ImageButton play = (ImageButton) view.findViewById(R.id.play_button);
		play.setOnClickListener(new CellPressListener(this, true));

		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		container = view.findViewById(R.id.container);
	}

	public DiaryItem getDiary() {
		return this.diary;
	}

	/**
	 * The empty body does not call the superclass version, so size changes do no work in this
	 * cell.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

	}

	public void setDiary(DiaryItem diary) {
		this.diary = diary;
	}
}
