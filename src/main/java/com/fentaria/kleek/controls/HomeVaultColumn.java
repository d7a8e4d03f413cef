/*
 * A HomeCell column that shows one Playlist, which may be a ChartItem, with its name, description,
 * a type icon and a preview image. initViews inflates the column layout, wires the play button to
 * a CellPressListener, sets the cell type to VAULT, and fills the inherited progressBar and
 * container. setTracklist followed by bindTracklist shows the data.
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
import com.fentaria.kleek.model.Playlist;

/**
 * Unlike the chart and playlist cells, this class has no onSizeChanged override, so HomeCell's
 * version applies.
 */
public class HomeVaultColumn
extends HomeCell
{
	// Either a playlist or a chart. We don't care which
	private Playlist tracklist;

	public HomeVaultColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	public HomeVaultColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	
	public HomeVaultColumn(Context context) {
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
		
		View tracklist = li.inflate(R.layout.home_list_vault_column, this);

		ImageButton playButton = (ImageButton)tracklist.findViewById(R.id.play_button);
		playButton.setOnClickListener(new CellPressListener(this, true));
		cellType = CellType.VAULT;

		progressBar = (ProgressBar)tracklist.findViewById(R.id.progressbar);
		container = tracklist.findViewById(R.id.container);
	}
	
	public void bindTracklist() {
		// Without a tracklist the views keep their current contents.
		if( tracklist != null ) {
			TextView tvName = (TextView)findViewById(R.id.title);
			TextView tvGenre = (TextView)findViewById(R.id.genre);
            AssetImageView imageView = (AssetImageView)findViewById(R.id.image);
		    ImageView icon = (ImageView)findViewById(R.id.icon);
    
		    tvName.setText( tracklist.getName() );
            tvGenre.setText( tracklist.getDescription() );
    
		    // A ChartItem gets the charts icon; any other Playlist gets the playlist icon.
		    int iconId = tracklist instanceof ChartItem ?
                    R.drawable.home_charts_icon :
		    		R.drawable.home_playlist_icon;
		    icon.setImageResource(iconId);
    	
        	String url = tracklist.getPreview();
    		
	    	// With no preview url the image is cleared, which matters when a column is rebound.
	    	if( url != null && url.equals("") == false ) {
                // Vault colour shows behind the hidden image while it loads, since the progress
                // bar is off.
                imageView.setBackgroundResource(R.color.actionbar_vault);
                imageView.setShowProgress(false);
                imageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The same sized url is ignored by loadImage, so rebinding a column with the same
                // tracklist sends no new request.
                imageView.loadImage(url);
            } else {
                imageView.clearImage();
            }
	    }
    }
    
    public Playlist getTracklist()
    {
    	return tracklist;
    }
    
    public void setTracklist(Playlist tracklist)
    {
    	this.tracklist = tracklist;
    }
}
