/*
 * Callbacks a fullscreen player uses to register itself and toggle the mini player.
 */
package com.fentaria.kleek.ui;

public interface FullscreenHost 
{
	void attachFullscreen(PlayerFullscreenFragment fullscreen);
	void setMiniPlayerVisible(boolean visible);
}
