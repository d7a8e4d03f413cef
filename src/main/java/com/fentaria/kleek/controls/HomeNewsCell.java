/*
 * A home-list cell view that inflates the news cell layout into itself and shows a NewsItem's
 * title, description and preview image. Callers store the item with setNews and then call
 * bindNews, which reads it. Each constructor runs initView, which marks the cell as NEWS and
 * stores the progress bar and container in fields inherited from HomeCell. Unlike the album and
 * diary cells, no play button is wired here.
 */
package com.fentaria.kleek.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.model.NewsItem;

public class HomeNewsCell extends HomeCell {
	private NewsItem news;

	public HomeNewsCell(Context context) {
		super(context);
		initView(context);
	}

	public HomeNewsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeNewsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void bindNews() {
		// With no news item set, nothing is touched and the views keep whatever they showed last,
		// so setNews must come before this call.
		if (news != null) {
			TextView title = (TextView) this.findViewById(R.id.title);
			TextView source = (TextView) this.findViewById(R.id.source);
			TextView body = (TextView) this.findViewById(R.id.body);
			AssetImageView image = (AssetImageView) this.findViewById(R.id.image);

			title.setText(news.getTitle());
			// The source line always comes from a fixed string resource; nothing from the news
			// item goes into it.
			source.setText(R.string.news_source);
			body.setText(news.getDescription());

			String imageUrl = news.getPreview();
			// Null or empty URLs clear the image, so a recycled cell shows none of the previous one.
			if (imageUrl != null && !imageUrl.equals("")) {
				// When there is an image to load, a fixed background color is set behind it, the
				// progress indicator is turned off and the picture is cropped to fill the view.
				image.setBackgroundResource(R.color.actionbar_news);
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
		// why bindNews can find them with this.findViewById.
		View view = inflater.inflate(R.layout.home_list_news_cell, this);
		cellType = CellType.NEWS;
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		container = view.findViewById(R.id.container);
	}

	public NewsItem getNews() {
		return news;
	}

	/**
	 * The empty body does not call the superclass version, so size changes do no work in this
	 * cell.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

	}

	public void setNews(NewsItem news) {
		this.news = news;
	}
}
