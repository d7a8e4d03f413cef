package com.fentaria.kleek.ui;

/**
 * Interface between the player fragment and its host activity.
 */
public interface PlayerFragmentHost 
{
	/**Called when the player should be expanded*/
	void onExpand();
	
	/**Callback for download button. Associated playlist/tracks available from the fragment*/
	void onDownload();

	/**Access to the fragment when it attaches*/
	void attachPlayer(PlayerFragment fragment);
}
