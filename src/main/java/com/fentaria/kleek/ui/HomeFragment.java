package com.fentaria.kleek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.TerritoryDialogFragment;
import com.fentaria.kleek.dialogs.TerritorySelectionListener;
import com.fentaria.kleek.controls.AssetImageObserver;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.controls.CellObserver;
import com.fentaria.kleek.controls.HeroPlaylistCell;
import com.fentaria.kleek.controls.HomeAlbumCell;
import com.fentaria.kleek.controls.HomeCell;
import com.fentaria.kleek.controls.HomeChartCell;
import com.fentaria.kleek.controls.HomeDiaryCell;
import com.fentaria.kleek.controls.HomeNewsCell;
import com.fentaria.kleek.controls.HomePlaylistCell;
import com.fentaria.kleek.controls.HomeVaultCell;
import com.fentaria.kleek.controls.VaultCellObserver;
import com.fentaria.kleek.controls.SwipeViewFlipper;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.services2.ActivityTracker;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.NewsListListener;
import com.fentaria.kleek.services2.ConnectionType;
import com.fentaria.kleek.services2.CompetitionListener;
import com.fentaria.kleek.services2.TerritoryListener;
import com.fentaria.kleek.services2.ContentListListener;
import com.fentaria.kleek.services2.HomeContentListener;
import com.fentaria.kleek.services2.NewsItemListener;
import com.fentaria.kleek.services2.NetworkListener;
import com.fentaria.kleek.util.Named;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The fragment represents the home page for the Kleek app
 *
 */
public class HomeFragment extends ActionBarFragment implements CompetitionListener, HomeContentListener, NewsItemListener, NewsListListener, TerritoryListener, ContentListListener, NetworkListener, TerritorySelectionListener, AssetImageObserver, CellObserver, VaultCellObserver, Named {

	/**
	 * Counts instances created minus instances finalized across the process, so log lines show how
	 * many home fragments are still alive.
	 */
	private static long liveCount = 0l;

    /**
     * A pointer to the current competition
     */
    Competition competition;

	/**
	 * The competition slide shown in the view flipper
	 */
	private RelativeLayout competitionLayout;

	/**
	 * The text area in the competion layout
	 */
	private TextView competitionText;

	/**
	 * The background asset for the competion slideshow
	 */
	private AssetImageView competitionBackground;

	/**
	 * The heading asset for the competion slideshow
	 */
	private AssetImageView competitionHeading;

	/**
	 * The button in the competion layout
	 */
	private Button competitionButton;

	/**
	 * The view flipper on the home screen
	 */
	private SwipeViewFlipper viewFlipper;

	/**
	 * Organise the playlist cells into a group for management
	 */
	private HomePlaylistCell[] playlistCells = new HomePlaylistCell[4];

	/**
	 * Organise the chart cells into a group for management
	 */
	private HomeChartCell[] chartCells = new HomeChartCell[2];

	/**
	 * The vault cell
	 */
	private HomeVaultCell vaultCell;

	/**
	 * Place cell groups in a group for easier management;
	 */
	private HomeCell[][] cellGroups = new HomeCell[][] {playlistCells, chartCells};

	/**
	 * The hero playlist cells shown in the view flipper
	 */
	private final ArrayList<HeroPlaylistCell> heroCells = new ArrayList<HeroPlaylistCell>();

	/**
	 * The handle ot the activity listening for home actions
	 */
	WeakReference<HomeActionListener> listener;

	/**
	 * A flag to know if the fragment has a pending load
	 */
	private boolean loadPending = false;

	/**
	 * A flag to indicate a refresh is pending
	 */
	private boolean refreshPending = false;

	/**
	 * Id of the last news item passed to the listener, so a later onNewsChanged for the same id
	 * can resend the updated item.
	 */
	private long selectedNewsId;

	public HomeFragment() {
		liveCount++;
		Logger.log("HomeFragment", "HomeFragment:" + this + " Live count = " + String.valueOf(liveCount));
	}

	/**
	 * Update the hero cells in the view flipper from the featured playlists
	 */
	private void updateHeroCells(ArrayList<HeroPlaylistItem> featured) {
		// Guards the cell list against concurrent updates; the flipper flip check below runs
		// outside the lock.
		synchronized(heroCells) {
			// reuse views where possible and increase or decrease the number in use as necessary
			int size = heroCells.size();

			int index = 0;
			if(featured!=null) {
				for(HeroPlaylistItem hero:featured) {
					// Cells are reused by position, so the first size items rebind existing views
					// and only the extra items create new ones.
					HeroPlaylistCell heroCell = index<size ? heroCells.get(index) : null;

					if(heroCell==null) {
						heroCell = new HeroPlaylistCell(getActivity());
						heroCell.setObserver(this);
						// New cells go to the end of the flipper, after any competition slide
						// already added.
						viewFlipper.addView(heroCell);
						heroCells.add(heroCell);
					}

					// update cell content
					heroCell.setPlaylist(hero);
					heroCell.bindPlaylist();
					index++;
				}
			}

			// remove unused
			for(int i=size-1;i>=index;i--) {
				View child = heroCells.remove(i);
				viewFlipper.removeView(child);
			}
		}

		// if there are more children than one then start flipping else stop flipping
		if(viewFlipper.getChildCount()>1)
			viewFlipper.startFlipping();
		else
			viewFlipper.stopFlipping();
	}

    /**
     * Update the view from the current charts in the store database
     */
    private void refreshCharts() {
    	// Asks the store for at most as many charts as there are chart cells; cells beyond the
    	// returned count keep their progress state.
    	ArrayList<ChartItem> charts = ApiManager.getInstance().getStore().getCharts(chartCells.length);

    	for(int i=0;i<chartCells.length && i<charts.size();i++) {
    		HomeChartCell cell = chartCells[i];
    		cell.setChart(charts.get(i));
    		cell.bindChart();

            cell.showProgress(false);
            cell.showContent(true, false);
    	}
    }

	/**
	 * Update the view from the current playlists in the store database
	 */
	private void refreshPlaylists() {
		// Same rule as the charts: fewer playlists than cells leaves the trailing cells showing
		// progress.
		ArrayList<PlaylistItem> playlists = ApiManager.getInstance().getStore().getLocalPlaylists(playlistCells.length);

		for(int i=0;i<playlistCells.length && i<playlists.size();i++) {
			HomePlaylistCell cell = playlistCells[i];
			cell.setPlaylist(playlists.get(i));
			cell.bindPlaylist();

			cell.showProgress(false);
			cell.showContent(true, false);
		}
	}

    /**
     * Update the view from the current vault playlists in the store database
     */
    private void refreshVault() {
        // The vault cell decides how many columns it fills, and any missing playlists leave those
        // columns unchanged.
        ArrayList<Playlist> playlists = ApiManager.getInstance().getStore().getHistory(vaultCell.getCellCount());

        for(int i=0;i<playlists.size() && i<vaultCell.getCellCount();i++)
            vaultCell.setColumnTracklist(playlists.get(i), i);
    }

	private void refreshCompetition() {
		if(competition!=null&&competition.isActive()) {
			competitionText.setText(competition.getText());
			competitionButton.setText(competition.getButtonText());
			competitionBackground.loadImage(competition.getBackgroundImage());
			competitionHeading.loadImage(competition.getHeadingImage());

			// The layout belongs to the inflated view, so it is added to the flipper only once,
			// and only while a competition is active.
			if(viewFlipper.findViewById(R.id.competitionLayout)==null)
				viewFlipper.addView(competitionLayout);

		} else if(viewFlipper.findViewById(R.id.competitionLayout)!=null) {
			// Hidden before removal so it stays hidden until onImageLoaded makes it visible again.
			competitionLayout.setVisibility(View.GONE);
			viewFlipper.removeView(competitionLayout);
		}

		// if there are more children than one then start flipping else stop flipping
		if(viewFlipper.getChildCount()>1)
			viewFlipper.startFlipping();
		else
			viewFlipper.stopFlipping();
	}

	/**
	 * Load the featured items and update the UI;
	 */
	private void loadFeatured() {
		// Reads featured playlists already in the store, so cells show cached data before new
		// content arrives.
		updateHeroCells(ApiManager.getInstance().getStore().getHeroPlaylists(0));
	}

    private void requestContent() {
        // Requests one page of home content sized to the fixed cell counts, 4 playlists and 2
        // charts.
        ApiManager.getInstance().requestHomeScreen(playlistCells.length, chartCells.length);
        ApiManager.getInstance().requestHeroPlaylists();
        ApiManager.getInstance().requestCompetition();
    }

	@Override
	public String getName() {
		return "Kleek Music Home";
	}

	@Override
	public void onNewsItemFailed(long id, String info) {
	}

    @Override
    public void onCompetitionLoaded(Competition competition) {
        this.competition = competition;
        refreshCompetition();
    }

    @Override
    public void onCompetitionEntryFailed(Competition competition, String message) {

    }

    @Override
	public void onCellPressed(HomeCell cell, boolean play) {
		Logger.log("HomeFragment", String.format("Cell pressed with type %s play %s", cell.getType().name(), Boolean.toString(play)));
		switch(cell.getType()) {
		case PLAYLIST:
			PlaylistItem item = ((HomePlaylistCell)cell).getPlaylist();
			// The listener is weak, so the activity may already be gone; the action is then
			// dropped.
			if(item!=null&&listener.get()!=null)
                listener.get().onPlaylistSelected(item, play);
			break;

		case HEROPLAYLIST:
			HeroPlaylistItem hero = ((HeroPlaylistCell)cell).getPlaylist();
			if(hero!=null&&listener.get()!=null)
                listener.get().onFeaturedPlaylistSelected(hero, play);
			break;

		case DIARY:
			DiaryItem diary = ((HomeDiaryCell)cell).getDiary();
			if(diary!=null&&listener.get()!=null)
                listener.get().onDiarySelected(diary, play);
			break;

		case CHART:
			ChartItem chart = ((HomeChartCell)cell).getChart();
			if(chart!=null&&listener.get()!=null)
				listener.get().onChartSelected(chart, play);
			break;

        case NEWS:
            NewsItem news = ((HomeNewsCell)cell).getNews();
            if(news!=null&&listener.get()!=null) {
                // Remembered before notifying so a later refresh of this item is forwarded again.
                selectedNewsId = news.getId();
                listener.get().onNewsSelected(news);
            }
            break;

        case PREVIEW:
            AlbumItem album = ((HomeAlbumCell)cell).getAlbum();
            if(album!=null&&listener.get()!=null)
                listener.get().onAlbumSelected(album, play);
            break;
		}
	}

	@Override
	public void onListFailed(Class<?> type, String id) {
		if(type==HeroPlaylistItem.class)
			updateHeroCells(ApiManager.getInstance().getStore().getHeroPlaylists(0));
	}

	@Override
	public void onListLoaded(Class<?> type, ArrayList<?> list, boolean success) {
		if(type==HeroPlaylistItem.class)
			updateHeroCells((ArrayList<HeroPlaylistItem>)list);
	}

	@Override
	public void onHomeContentFailed(String info) {
	}

    /**
     * Respond to content loaded and update the UI.
     *
     * @param albums the loaded albums
     * @param charts the loaded charts
     * @param diaries the loaded diaries
     * @param playlists the loaded playlists
     * @param append will the new data replace or append to the content available
     */
	@Override
	public void onHomeContentLoaded(ArrayList<AlbumItem> albums, ArrayList<ChartItem> charts, ArrayList<DiaryItem> diaries,
                                ArrayList<PlaylistItem> playlists, boolean append) {
		// Rebuilds from the store rather than from the arguments, so the passed lists serve only
		// as a signal.
		refreshPlaylists();
		refreshCharts();
	}

	@Override
	public void onTerritorySelected(Category territory) {
		refreshPending = true;
		refreshAll();
	}

    @Override
	public void onCompetitionEntered(Competition competition) {
	}

	@Override
	public void onCompetitionFailed(String message) {
	}

	@Override
    public void onConnectionChanged(ConnectionType syncState) {
		// Fetches content only when some connection exists; a None state leaves cached content in
		// place.
		if(syncState!=ConnectionType.None)
			requestContent();
    }

	public void setListener(HomeActionListener listener) {
		this.listener = new WeakReference<HomeActionListener>(listener);
	}

	@Override
	public void onImageLoaded(AssetImageView iv) {
		if(iv==competitionBackground)
			competitionLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTerritoriesLoaded(ArrayList<Category> territories, boolean success) {
		// A dialog cannot be shown without a view, so the load is deferred to onStart through
		// loadPending.
		if(getView()!=null) {
			// An empty territory id means none is chosen yet, so the user is asked first and the
			// refresh waits for onTerritorySelected.
			if(ApiManager.getInstance().getTerritoryId().length()==0) {
				TerritoryDialogFragment dialog = new TerritoryDialogFragment();
				dialog.setListener(this);
				dialog.show(getFragmentManager(), "PickTerritory");
			} else {
				refreshPending = true;
				refreshAll();
			}
		} else {
			loadPending = true;
		}
	}

    @Override
    public void onNewsLoaded(ArrayList<NewsItem> news, boolean success) {

    }

    @Override
    public void onTracklistSelected(Playlist vaultItem) {
        // Assumes setListener was called before any vault event; otherwise listener is null here.
        if(listener.get()!=null)
            listener.get().onVaultItemSelected(vaultItem);
    }

    @Override
    public void onNewsItemLoaded(NewsItem news, boolean isNew) {
        // The listener is weak, so the activity may already be gone; the update is then dropped.
        if(selectedNewsId==news.getId()&&listener.get()!=null)
            listener.get().onNewsSelected(news);
    }

    @Override
    public void onNewsFailed(String message) {
    }

    @Override
    public void onTerritoriesFailed(String message) {
    }

    @Override
    public void onTerritoryChanged(String territoryId) {
    }

    /**
	 * Refresh the content of all cells
	 */
	public void refreshAll() {
		// Every cell goes to progress first; the refresh methods below clear progress only for
		// cells they fill.
		for(HomeCell[] cellGroup : cellGroups) {
			for(HomeCell cell : cellGroup) {
				// hide the content and show progress until new data arrives
				cell.showContent(false, false);

                cell.showProgress(true);
			}
		}

		refreshCompetition();
		refreshPlaylists();
		refreshCharts();
		refreshVault();
		loadFeatured();

		// Cached data is shown first, then new content is fetched over the network.
		requestContent();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Pairs with the increment in the constructor, so the count shows instances not yet
			// garbage collected.
			liveCount--;
			Logger.log("HomeFragment", "Home Fragment Finalized. Live count = " + String.valueOf(liveCount));
		} finally {
			super.finalize();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.log("HomeFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));
		if(activity instanceof HomeActionListener)
			((HomeActionListener)activity).onHomeAttached(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before applyActionBarColor runs in onCreateView.
		actionBarColor = R.color.actionbar_home;
		Logger.log("HomeFragment", "onCreate:" + this + " Live count = " + String.valueOf(liveCount));

		// start regular dispatching
		ActivityTracker.getInstance().startDispatch(15L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log("HomeFragment", "onCreateView:" + this + " Live count = " + String.valueOf(liveCount));
		View home = inflater.inflate(R.layout.home_fragment, container, false);

		// Hookup support for the competition views and set some initial options
		competitionLayout = (RelativeLayout)home.findViewById(R.id.competitionLayout);
		competitionBackground = (AssetImageView)home.findViewById(R.id.competitionBackgroundImageView);
		competitionHeading = (AssetImageView)home.findViewById(R.id.competitionHeadingImageView);
		competitionText = (TextView)home.findViewById(R.id.competitionTextView);
		competitionButton = (Button)home.findViewById(R.id.competitionButton);
		// Registered so onImageLoaded can reveal the competition slide once its background has
		// loaded.
		competitionBackground.setObserver(this);
		competitionBackground.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
		competitionBackground.setShowProgress(false);
		competitionHeading.setImageScaleType(ImageView.ScaleType.FIT_START);
		competitionHeading.setShowProgress(false);
		competitionButton.setOnClickListener(new CompetitionClickListener(this));
		// Kept invisible until the background image loads, to avoid showing an empty slide.
		competitionLayout.setVisibility(View.INVISIBLE);

        // get pointers to the cell objects and save for future reference
		playlistCells[0] = (HomePlaylistCell)home.findViewById(R.id.playlist_cell1);
		playlistCells[1] = (HomePlaylistCell)home.findViewById(R.id.playlist_cell2);
		playlistCells[2] = (HomePlaylistCell)home.findViewById(R.id.playlist_cell3);
		playlistCells[3] = (HomePlaylistCell)home.findViewById(R.id.playlist_cell4);

        chartCells[0] = (HomeChartCell)home.findViewById(R.id.chart_cell1);
        chartCells[1] = (HomeChartCell)home.findViewById(R.id.chart_cell2);

        vaultCell = (HomeVaultCell)home.findViewById(R.id.vault_cell1);
        vaultCell.setObserver(this);

		viewFlipper = (SwipeViewFlipper)home.findViewById(R.id.viewFlipper);

		// apply the listener to all cells
		for(HomeCell[] cells : cellGroups) {
			for(HomeCell cell : cells) {
				cell.setObserver(this);

				// hide the content and show progress until data arrives
				cell.showContent(false, false);

                cell.showProgress(true);
			}
		}
		applyActionBarColor();

		// hookup to listener support from the service
		ApiManager apm = ApiManager.getInstance();
		apm.addNetworkListener(this);
		apm.addCompetitionListener(this);
		apm.addNewsListListener(this);
		apm.addContentListListener(this);
		apm.addTerritoryListener(this);
		apm.addNewsItemListener(this);
		// Each add here is matched by a remove in onDestroyView; otherwise the singleton would
		// hold this fragment after its view is gone.
		apm.addHomeContentListener(this);

		// load on every new view: the first start, and the view rebuilt on Back
		loadPending = true;

		// set the initial connection states
		onConnectionChanged(apm.getConnectionType());
		return home;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("HomeFragment", "onDestroy:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.log("HomeFragment", "onDestroyView:" + this + " Live count = " + String.valueOf(liveCount));

		synchronized(heroCells) {
			// Clears the list without removing the views, so a recreated view starts rebuilding
			// hero cells from empty.
			heroCells.clear();
		}

		// disconnect listeners
		ApiManager apm = ApiManager.getInstance();
		apm.removeNetworkListener(this);
		apm.removeCompetitionListener(this);
		apm.removeNewsListListener(this);
		apm.removeHomeContentListener(this);
		apm.removeContentListListener(this);
		apm.removeTerritoryListener(this);
		apm.removeNewsItemListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshCompetition();

		if(refreshPending||loadPending) {
			loadPending = false;
			refreshPending = false;
			refreshAll();
		}
	}
}
