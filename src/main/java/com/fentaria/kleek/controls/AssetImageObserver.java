package com.fentaria.kleek.controls;

/**
 * Callback telling the caller that an AssetImageView
 * has loaded its image.
 */
public interface AssetImageObserver {
    /**
     * Called on the UI thread path of onComplete, only when a matching download produced an entry.
     */
    public void onImageLoaded(AssetImageView view);
}
