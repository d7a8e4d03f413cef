/*
 * A home list cell that shows a ChartItem's name, description and preview image. initViews
 * inflates the chart layout into the cell, marks its type as CHART, attaches a CellPressListener
 * to the play button, and fills the inherited progressBar and container fields. setChart stores
 * the item and bindChart copies it into the views.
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
import com.fentaria.kleek.model.ChartItem;

public class HomeChartCell
	extends HomeCell
{
	private ChartItem chart;

	public HomeChartCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);        
		
		initViews(context);
	}
	
	public HomeChartCell(Context context, AttributeSet attrs) {
		super(context, attrs);        
		
		initViews(context);
	}
	
	public HomeChartCell(Context context) {
		super(context);

		initViews(context);
	}
	
	/**
	 * This instantiates the views based on the layout
	 * resources and then wires up the objects to
	 * the child views
	 * 
	 * @param context
	 */
	protected void initViews(Context context) {
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View tracklist = li.inflate(R.layout.home_list_chart_cell, this);
		cellType = CellType.CHART;

		ImageButton playButton = (ImageButton)tracklist.findViewById(R.id.play_button);
		playButton.setOnClickListener(new CellPressListener(this, true));

		progressBar = (ProgressBar)tracklist.findViewById(R.id.progressbar);
		container = tracklist.findViewById(R.id.container);
	}
	
	public void bindChart() {

		// Does nothing while no chart is set, so setChart has to come first.
		if( chart != null ) {
			TextView tvName = (TextView)findViewById(R.id.title);
			TextView tvDescribe = (TextView)findViewById(R.id.genre);
            AssetImageView imageView = (AssetImageView)findViewById(R.id.image);
    
		    tvName.setText(chart.getName());

            tvDescribe.setText(chart.getDescription());
    	
    		String url = chart.getPreview();
	    	// Without a preview url the image is cleared, which matters if this cell is reused.
	    	if( url != null && url.equals("") == false ) {
                // The chart colour shows behind the image while it loads, since the progress bar
                // is switched off and the image stays hidden until it arrives.
                imageView.setBackgroundResource(R.color.actionbar_charts);
                imageView.setShowProgress(false);
                imageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                // loadImage skips the download when the same sized url is already loaded, so
                // rebinding an unchanged chart costs nothing.
                imageView.loadImage(url);
            } else {
                imageView.clearImage();
            }
	    }
    }
    
    public ChartItem getChart()
    {
    	return chart;
    }
    
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
    }
    
    public void setChart(ChartItem chart)
    {
    	this.chart = chart;
    }
}
