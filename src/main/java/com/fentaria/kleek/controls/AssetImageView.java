/*
 * A layout holding an image view, a progress bar and a percentage text that downloads a sized
 * image through ApiManager and shows it when done. loadImage waits until onSizeChanged first
 * reports a non-zero size. It then requests a url sized to three quarters of the view, shows the
 * placeholder or a progress bar, and registers the view as the DownloadListener. The request field
 * ties callbacks to the latest load: onComplete and onFailed act only when it equals the
 * callback's tag, and clearImage sets it to null. On success the bitmap is shown, faded in if it
 * was hidden, and the weakly held observer is told.
 */
package com.fentaria.kleek.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.cache.CacheEntry;
import com.fentaria.kleek.cache.DownloadListener;
import com.fentaria.kleek.cache.DownloadRequest;
import com.fentaria.kleek.cache.ImageSize;
import com.fentaria.kleek.services2.ApiManager;

import java.lang.ref.WeakReference;

/**
 * This view is a wrapper for an image view and a progress bar. It is used
 * for all asset images that require downloading. Flow as follows:
 *
 * 1. call loadImage
 * 2. Calculate the image key from the url
 * 3. Fire off a download request through the api manager
 * 4. Show spinner while operation is in progress
 * 5. Hide spinner when done and show image. Fade it in over 500ms.
 */
public class AssetImageView
    extends AspectRatioLinearLayout
    implements DownloadListener
{
    /**
     * Static count of instances created minus those finalized; only the debug logs use it.
     */
    private static long liveCount = 0;

    private Bitmap image;
    /**
     * Size key of the current download. Each callback's tag is compared with it, so late results
     * from an earlier load are dropped.
     */
    private ImageSize request;
    /**
     * Sized url of the last load started. A repeat call with the same url does nothing until
     * onFailed or clearImage resets this field.
     */
    private String imageUrl;
    /**
     * Resource given to loadImage before the first layout; onSizeChanged replays it.
     */
    private String pendingUrl;
    private Bitmap placeholderImage;
    private Boolean animateOnLoad = true;
    private ImageView imageView;
    private Animation fadeAnimation;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Set once, when the view first gets a non-zero size. loadImage depends on it because the
     * request size comes from getWidth and getHeight.
     */
    private Boolean laidOut = false;

    private Double aspectRatio = 16.0 / 9.0;

    private boolean showProgress = true;
    /**
     * Weak so that this view does not keep its observer alive.
     */
    private WeakReference<AssetImageObserver> observer;

    public AssetImageView(Context context) {
        super(context);
        initViews(context);
    }

    public AssetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AssetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * The fade runs only when the image view is INVISIBLE, which loadImage sets when there is no
     * placeholder. Replacing a visible placeholder shows the image at once.
     */
    private void showImage(CacheEntry entry) {
        image = entry.loadBitmap();

        imageView.setImageBitmap(image);
        if(animateOnLoad && imageView.getVisibility() == INVISIBLE) {
            Animation fade = new AlphaAnimation(0, 1);
            fade.setDuration(500);
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(fade);
            imageView.setAnimation(animation);
        }
        imageView.setVisibility(VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(INVISIBLE);
    }


    protected void initViews(Context context) {
        // We must simply initialize the gui components
        liveCount++;

        Logger.debug("AssetImageView", "AssetImageView created. Live count = " + String.valueOf(liveCount));

        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the children straight into this layout, so the findViewById calls below search
        // this view's own subtree.
        li.inflate(R.layout.asset_imageview, this);

        imageView = (ImageView)findViewById(R.id.image_view);
        progressBar = (ProgressBar)findViewById(R.id.image_view_progress_bar);
        progressText = (TextView)findViewById(R.id.progress_percent);

        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.assetimageview_fade);
    }

    @Override
    public void onCancelled(DownloadRequest request) {
    }

    @Override
    public void onProgress(DownloadRequest request, int progress, long received, long total, long elapsed, long remaining) {
        // Shows progress as a percentage, e.g. 42 becomes the text 42%.
        progressText.setText(String.format("%d%%", progress));
    }

    @Override
    public void onComplete(DownloadRequest requestIn, CacheEntry entry) {
        // Ignores completions for any request but the current one. A null entry only hides the
        // progress bar.
        if(request != null && request.equals(requestIn.getTag())) {
            hideProgressBar();
            if( entry != null ) {
                showImage( entry );

                if( observer != null && observer.get() != null ) {
                    observer.get().onImageLoaded(this);
                }
            }
        }
    }

    @Override
    public void onFailed(DownloadRequest requestIn, String s) {
        // The url is forgotten, so loading the same resource again retries it.
        if(request != null && request.equals(requestIn.getTag())) {
            imageUrl = null;
            hideProgressBar();
        }
    }

    public void loadImage(String resource) {
        if( laidOut == false ) {
            // Pending
            pendingUrl = resource;
        }
        else {
            // Resize based on the view size
            int width = (int)(getWidth()*0.75f);
            int height = (int)(getHeight()*0.75f);

            // Lets start loading
            String url = ApiManager.getInstance().getSizedImageUrl(resource, width, height);

            // The same sized url means this load has already started or finished, so no new
            // download is sent.
            if( imageUrl != null && imageUrl.compareTo( url ) == 0 ) {
                Logger.info("AssetImageView", "Url " + imageUrl + " already loaded");
            }
            else {
                imageUrl = url;

                // With a placeholder the image stays visible during the download and no progress
                // bar appears. Without one the image is hidden so that showImage fades it in.
                if (placeholderImage != null) {
                    image = placeholderImage;
                    imageView.setImageBitmap(placeholderImage);
                } else {
                    image = null;
                    imageView.setImageBitmap(null);

                    imageView.setVisibility(INVISIBLE);
                    if(showProgress) {
                        showProgressBar();
                    }
                }

                // The cache key is derived from the unsized resource, while the url and the
                // ImageSize carry the requested dimensions.
                String key = DownloadRequest.md5Key(resource);
                request = new ImageSize(resource, width, height);

                DownloadRequest download = new DownloadRequest(
                    url,
                    request,
                    key,
                    this
                );

                ApiManager.getInstance().downloadImage(download);
            }
        }
    }

    @Override
    public void onPaused(DownloadRequest downloadRequest) {

    }

    @Override
    protected void finalize () throws Throwable {
        try {
            liveCount--;
            Logger.debug("AssetImageView", "AssetImageView finalized. Live count = " + String.valueOf(liveCount));
        }
        finally {
            super.finalize();
        }
    }

    public Bitmap getImage() {
        return image;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        // We have laid out the view and now have a nice big juicy size
        if( w > 0 && h > 0 && laidOut == false ) {
            laidOut = true;

            // We have a pending load to do
            if( pendingUrl != null ) {
               loadImage(pendingUrl);
            }
        }
    }

    /**
     * Shows the placeholder, or nothing, for an item without an image: the next loadImage loads
     * again, and a download still under way for the previous url is ignored.
     */
    public void clearImage() {
        pendingUrl = null;
        imageUrl = null;
        request = null;
        image = placeholderImage;
        imageView.setImageBitmap(placeholderImage);
        hideProgressBar();
    }

    public void setAspectRatio( Double ratio ) {
        aspectRatio = ratio;
    }

    /**
     * A null bitmap updates the image field but leaves the image view showing what it already had.
     */
    public void setImage( Bitmap image ) {
        this.image = image;
        if( image != null ) {
            imageView.setImageBitmap( image );
        }
    }


    public void setImageScaleType( ImageView.ScaleType scale ) {
        imageView.setScaleType( scale );
    }

    public void setObserver( AssetImageObserver observerIn ) {
        observer = new WeakReference<AssetImageObserver>(observerIn);
    }

    public void setPlaceholderImage(Bitmap bitmap) {
        placeholderImage = bitmap;
    }

    public void setShowProgress(boolean showIn) {
        showProgress = showIn;
    }
}
