/*
 * Shows one news article: its title, an HTML body with image tags stripped and links clickable,
 * and an optional preview image. The id comes from loadNews or from the saved instance state, and
 * loadNews also reads any stored copy of the item and records the read. onCreateView registers for
 * item callbacks and requests details for that id. onNewsItemLoaded accepts only the matching
 * item, redraws and leaves the loading state, while a failure only leaves the loading state.
 * onSaveInstanceState stores the id under "NewsId" for onCreate to reload.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.NewsItemListener;
import com.fentaria.kleek.util.AnalyticsTracker;
import com.fentaria.kleek.util.Named;

public class NewsInfoFragment extends ActionBarFragment implements NewsItemListener, Named
{
    /* Live instance count, logged for debugging object lifespan */
    private static long liveCount = 0;

    /**
     * Stays 0 until loadNews runs. onCreateView requests details for this value, so loadNews must
     * come before the view is created for the right item to be fetched.
     */
    private long newsId;
    /**
     * Together with scrollView, assigned only in onCreateView and toggled by setLoading.
     */
    private ProgressBar progressBar;
	private ScrollView scrollView;
    /**
     * May be null; updateView then leaves the views untouched.
     */
    private NewsItem news;
    /**
     * Read and cleared only in onStart; when it is true there, the loading state is shown.
     */
    private boolean pendingHide;

    public NewsInfoFragment()
    {
        super();
        ++liveCount;
        Logger.log("NewsInfoFragment", "NewsInfoFragment:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public String getName() {
        return "News Details";
    }
    public void loadNews(long newsId)
    {
        // Stored first, so later onNewsItemLoaded calls can match against it.
        this.newsId = newsId;
        // The item may be null until onNewsItemLoaded delivers it; updateView then shows nothing.
        this.news = ApiManager.getInstance().getStore().getNews(newsId);

        // The read is recorded when the item is chosen, before any details arrive.
        ActivityTracker.getInstance().recordNewsRead(news);
    }

    @Override
	public void onNewsItemFailed(long id, String message)
    {
        // A failure only ends the loading state; any content already shown stays.
        setLoading(false);
    }
    @Override
    public void onNewsItemLoaded(NewsItem news, boolean isNew)
    {
        // Items for any other id are ignored. Example: with newsId 42, a delivered item with id 17
        // changes neither the view nor the loading state.
        if (news.getId() == newsId)
        {
            this.news = news;
            updateView();
            setLoading(false);
            // Tracked only for the matching item, once its details have arrived.
            AnalyticsTracker.trackNewsDetails(news);
        }
    }
    public void setLoading(boolean isLoading)
    {
        // No view exists before onCreateView or after the view is destroyed, and both toggled
        // views are only assigned in onCreateView.
        if (getView() == null)
			return;

		// true shows only the progress bar and false shows only the content, never both at once.
		scrollView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}
    /**
     * Needs a live view, since getView is dereferenced directly. It is called from onStart,
     * onHiddenChanged and onNewsItemLoaded. With no preview URL, the image view is left unchanged.
     */
    public void updateView()
    {
        TextView titleView = (TextView)getView().findViewById(R.id.title);
        TextView articleView = (TextView)getView().findViewById(R.id.article);
        AssetImageView imageView = (AssetImageView)getView().findViewById(R.id.icon);

        if (news != null)
        {
            titleView.setText(news.getTitle());
            // remove any html image tags from the description
            articleView.setText(Html.fromHtml(news.getDescription().replaceAll("<img.+?>","")));
            articleView.setMovementMethod(LinkMovementMethod.getInstance()); // make links clickable

            String imageUrl = news.getPreview();
            if (imageUrl != null && !imageUrl.equals(""))
            {
                // The placeholder is shown until the preview image loads.
                imageView.setPlaceholderImage(BitmapFactory.decodeResource(getResources(), R.drawable.news_icon));
                imageView.setShowProgress(false);
                imageView.loadImage(imageUrl);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            --liveCount;
            Logger.log("NewsInfoFragment", "Finalized. Live count = " + String.valueOf(liveCount));
        }
        finally
        {
            super.finalize();
        }
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
        super.onActivityCreated(savedInstanceState);
        Logger.log("NewsInfoFragment", "onActivityCreated:" + this);
	}
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Logger.log("NewsInfoFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));

        if (activity instanceof NewsInfoListener)
        {
            ((NewsInfoListener)activity).onNewsInfoAttached(this);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before onCreateView calls applyActionBarColor.
        actionBarColor = R.color.actionbar_news;

        // Restore the news item saved in onSaveInstanceState
        if (savedInstanceState != null)
            loadNews(savedInstanceState.getLong("NewsId"));

        Logger.log("NewsInfoFragment", "onCreate:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.log("NewsInfoFragment", "onCreateView:" + this + " Live count = " + String.valueOf(liveCount));
        applyActionBarColor();

        // Paired with removeNewsItemListener in onDestroyView, so the fragment is registered only while its view
        // exists.
        ApiManager.getInstance().addNewsItemListener(this);
        // Sent after registering above, so the answer cannot arrive before the fragment listens
        // for it.
        ApiManager.getInstance().requestNewsDetails(newsId);

        View rootview = inflater.inflate(R.layout.news_info_fragment, container, false);
		// Assigned here so setLoading can toggle these views later.
		progressBar = (ProgressBar)rootview.findViewById(R.id.progressbar);
		scrollView = (ScrollView)rootview.findViewById(R.id.content_scrollview);
        return rootview;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.log("NewsInfoFragment", "onDestroy:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Logger.log("NewsInfoFragment", "onDestroyView:" + this + " Live count = " + String.valueOf(liveCount));
        // The counterpart of the registration in onCreateView.
        ApiManager.getInstance().removeNewsItemListener(this);
    }
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Logger.log("NewsInfoFragment", "onHiddenChanged:" + this + " " + (hidden ? "hidden" : "shown"));
        // Redraws whenever the fragment is shown again.
        if (!hidden)
            updateView();
    }
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Logger.log("NewsInfoFragment", "onLowMemory:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public void onPause()
    {
        super.onPause();
        Logger.log("NewsInfoFragment", "onPause:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public void onResume()
    {
        super.onResume();
        Logger.log("NewsInfoFragment", "onResume:" + this + " Live count = " + String.valueOf(liveCount));
    }
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // The key must match the one onCreate reads.
        bundle.putLong("NewsId", newsId);
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Logger.log("NewsInfoFragment", "onStart:" + this + " Live count = " + String.valueOf(liveCount));

		if (pendingHide)
		{
			pendingHide = false;
			setLoading(true);
		}

        // Shows the stored copy loaded by loadNews straight away, if there is one, before fresh
        // details arrive.
        updateView();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        Logger.log("NewsInfoFragment", "onStop:" + this + " Live count = " + String.valueOf(liveCount));
    }
}
