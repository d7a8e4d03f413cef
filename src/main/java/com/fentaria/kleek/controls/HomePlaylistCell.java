/*
 * A home list cell that shows a PlaylistItem's name and preview image. initViews inflates the
 * playlist layout into the cell, sets the type to PLAYLIST, hooks a CellPressListener to the play
 * button, and assigns the inherited progressBar and container fields. The item is stored by
 * setPlaylist and written into the views by bindPlaylist.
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
import com.fentaria.kleek.model.PlaylistItem;

public class HomePlaylistCell
extends HomeCell
{
	private PlaylistItem playlist;

	public HomePlaylistCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	public HomePlaylistCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	
	public HomePlaylistCell(Context context) {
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
		
		View tracklist = li.inflate(R.layout.home_list_playlist_cell, this);
		cellType = CellType.PLAYLIST;

		ImageButton playButton = (ImageButton)tracklist.findViewById(R.id.play_button);
		playButton.setOnClickListener(new CellPressListener(this, true));

		progressBar = (ProgressBar)tracklist.findViewById(R.id.progressbar);
		container = tracklist.findViewById(R.id.container);
	}
	
	public void bindPlaylist() {
		// With no playlist set the views keep whatever they showed before.
		if( playlist != null ) {
			TextView tvName = (TextView)findViewById(R.id.title);
            AssetImageView imageView = (AssetImageView)findViewById(R.id.image);

		    tvName.setText(playlist.getName());

            String url = playlist.getPreview();
            // An empty or missing preview clears the previous image.
            if( url != null && url.equals("") == false ) {
                // Playlist colour behind the image while it downloads, because no progress bar is
                // shown and the image is hidden until loaded.
                imageView.setBackgroundResource(R.color.actionbar_playlists);
                imageView.setShowProgress(false);
                imageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Repeating the same url is a no-op inside loadImage, so rebinding the same
                // playlist starts no second download.
                imageView.loadImage(url);
            } else {
                imageView.clearImage();
            }
	    }
    }
    
    public PlaylistItem getPlaylist()
    {
    	return playlist;
    }
    
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
    }
    
    public void setPlaylist(PlaylistItem playlist)
    {
    	this.playlist = playlist;
    }
}
