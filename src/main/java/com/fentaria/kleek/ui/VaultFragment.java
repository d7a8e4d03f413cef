/*
 * Lists the vault as one SectionedAdapter over three store cursors, each ordered by name.
 * onCreateView registers for API list callbacks, requests rewards and inflates the header;
 * onActivityCreated adds the header, builds the three section adapters and merges them;
 * onDestroyView unregisters and releases the cursors. Start, being shown, the refresh menu item, a
 * delete, a download and a rewards list load all go through refreshAll, which requeries every
 * section. Row events from the three adapters are forwarded to a VaultListener held through a weak
 * reference.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ContentListListener;
import com.fentaria.kleek.adapters.FavouritesAdapter;
import com.fentaria.kleek.adapters.FavouritesListener;
import com.fentaria.kleek.adapters.RewardsAdapter;
import com.fentaria.kleek.adapters.RewardsListener;
import com.fentaria.kleek.adapters.SectionedAdapter;
import com.fentaria.kleek.adapters.TrackActionListener;
import com.fentaria.kleek.adapters.VaultDownloadsAdapter;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.util.Named;
import com.fentaria.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows the vault's downloads, favourites and rewards as three sections of one merged list,
 * refreshed on visibility and API updates.
 */
public class VaultFragment extends BaseListFragment implements TrackActionListener, FavouritesListener, RewardsListener, ContentListListener, Named {	  
  /**
   * Instances constructed minus instances finalized, used only in log lines.
   */
  private static long liveCount = 0;
  /**
   * Weak, so the fragment does not keep the host alive; setListener has to run before any row
   * event, since listenerRef starts null.
   */
  private WeakReference<VaultListener> listenerRef;
  /**
   * Rebuilt by buildMergedAdapter; it is the adapter the list view shows.
   */
  private SectionedAdapter mergedAdapter;
  
  private FavouritesAdapter favouritesAdapter;
  private RewardsAdapter rewardsAdapter;
  private VaultDownloadsAdapter downloadsAdapter;  
  private View headerView;
  
  public VaultFragment() {
    liveCount++;
    Logger.log("VaultFragment", "VaultFragment:" + this + " Live count = " + liveCount);
  }
  
  private void loadFavouritesAdapter() {
    Cursor favouritesCursor = ApiManager.getInstance().getStore().getAllFavouritesCursor("name");
    favouritesAdapter = new FavouritesAdapter(getFragmentManager(), getActivity(), favouritesCursor, 0);
    // The adapter reports row events back to this fragment, as the other two section adapters do.
    favouritesAdapter.setListener(this);
  }
  
  private void loadRewardsAdapter() {
    Cursor rewardsCursor = ApiManager.getInstance().getStore().getRewardsCursor("name");
    rewardsAdapter = new RewardsAdapter(getFragmentManager(), getActivity(), rewardsCursor, 0);
    rewardsAdapter.setListener(this);    
  }
  
  private void loadDownloadsAdapter() {
    Cursor downloadsCursor = ApiManager.getInstance().getStore().getAllVaultItemsCursor("name");
    downloadsAdapter = new VaultDownloadsAdapter(getFragmentManager(), getActivity(), downloadsCursor, 0);
    downloadsAdapter.setListener(this);
  }
  
  /**
   * The order in which sections are added sets the order on screen: downloads, favourites, then
   * rewards.
   */
  private void buildMergedAdapter() {
    mergedAdapter = new SectionedAdapter();
    mergedAdapter.addSection(downloadsAdapter);
    mergedAdapter.addSection(favouritesAdapter);
    mergedAdapter.addSection(rewardsAdapter);
  }
  
  @Override
  public String getName() {
    return "Vault";
  }
  
  /**
   * API callbacks are matched against this class in onListLoaded.
   */
  protected Class<?> getItemClass() {
    // Rewards are the one list prepareData requests, and the one whose load triggers refreshAll.
    return RewardItem.class;
  }
  
  @Override
  protected void finalize() throws Throwable {
    try {
      liveCount--;
      Logger.log("VaultFragment", "Finalized. Live count = " + liveCount);
    } finally {
      super.finalize();
    }
  }
  
  protected void prepareData() {
    // Asks the API for data; the answer comes back through onListLoaded.
    ApiManager.getInstance().requestRewards();
  }

	@Override
	public void onItemClick(Playlist item) {
		// Ignored once the listener has been collected; the same check guards every forward below.
		if (listenerRef.get() != null)
		  listenerRef.get().onRewardSelected(item);		
	}
	
  @Override
  public void onPlay(Playlist item, boolean selected) {
    if (listenerRef.get() != null)
      listenerRef.get().onRewardPlayed(item, selected);    
  }
  
  @Override
  public void onDelete(Playlist item) {
    // All three sections are requeried, not just the one holding the item.
    refreshAll();
  }
  
  @Override
  public void onTrackToggled(Playlist item, boolean selected) {
    // Forwarded as onItemPlayed, with selected passed as the queue flag.
    if (listenerRef.get() != null)
      listenerRef.get().onItemPlayed(item, selected);    
  }
  
  /**
   * A track play is passed on to the listener as onDownloadSelected.
   */
  @Override
  public void onTrackPlay(Playlist item) {
    if (listenerRef.get() != null)
      listenerRef.get().onDownloadSelected(item);    
  }
  
  @Override
  public void onFavouritePlay(Playlist item, boolean checked) {
    // checked is passed on as the queue flag.
    if (listenerRef.get() != null)
      listenerRef.get().onFavouritePlayed(item, checked);
  }
  
  @Override
  public void onTrackDownload(Playlist item) {
    // A download requeries everything, as a delete does.
    refreshAll();
  }
  
  @Override
  public void onFavouriteClick(Playlist item) {
    if (listenerRef.get() != null)
      listenerRef.get().onFavouriteSelected(item);    
  }
  
  public void refreshAll() {
    // Each section gets a new cursor first; the list view watches mergedAdapter, so it is notified
    // last. Needs the adapters built in onActivityCreated.
    refreshRewards();
    refreshFavourites();
    refreshDownloads();
    mergedAdapter.notifyDataSetChanged();
  }
  
  public void refreshRewards() {
    Cursor rewardsCursor = ApiManager.getInstance().getStore().getRewardsCursor("name");
    // The new cursor replaces the old one in this section only.
    rewardsAdapter.changeCursor(rewardsCursor);
    rewardsAdapter.notifyDataSetChanged();    
  }
  
  public void refreshFavourites() {
    Cursor favouritesCursor = ApiManager.getInstance().getStore().getAllFavouritesCursor("name");
    favouritesAdapter.changeCursor(favouritesCursor);
    favouritesAdapter.notifyDataSetChanged();    
  }
  
  public void refreshDownloads() {
    Cursor downloadsCursor = ApiManager.getInstance().getStore().getAllVaultItemsCursor("name");
    downloadsAdapter.changeCursor(downloadsCursor);
    downloadsAdapter.notifyDataSetChanged();    
  }

  public void setListener(VaultListener listener) {
  	this.listenerRef = new WeakReference<VaultListener>(listener);
  }
  
  @Override
  public void onListFailed(Class<?> theClass, String message) {
    // nothing happens
  }

  @Override
  public void onListLoaded(Class<?> theClass, ArrayList<?> list, boolean success) {
    // Reference comparison with RewardItem.class; the success flag is not checked, so a load
    // reported as failed also refreshes.
    if (theClass == getItemClass())
      refreshAll();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);    
    Logger.log("VaultFragment", "onActivityCreated:" + this);
    // Has to come before setListAdapter below, as older ListView versions refuse headers added
    // after an adapter.
    getListView().addHeaderView(headerView, null, false); // inflated in onCreateView()
    // All three sections are built before buildMergedAdapter, which adds each of them.
    loadFavouritesAdapter();
    loadRewardsAdapter();
    loadDownloadsAdapter();  
    buildMergedAdapter();
	  setListAdapter(mergedAdapter);
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Logger.log("VaultFragment", "onAttach:" + this + " Live count = " + liveCount);
    
    if (activity instanceof VaultListener)
      ((VaultListener) activity).onFragmentAttached(this);    
  }   
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Fixed vault colour, used by applyActionBarColor in onCreateView.
    actionBarColor = R.color.actionbar_vault;
    Logger.log("VaultFragment", "onCreate:" + this + " Live count = " + liveCount);
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.vault, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.log("VaultFragment", "onCreateView:" + this + " Live count = " + liveCount);    
    // Registered before the rewards request so its answer can reach onListLoaded.
    ApiManager.getInstance().addContentListListener(this);
    prepareData();
    applyActionBarColor();
    View rootView = inflater.inflate(R.layout.vault_fragment, container, false);
    // Inflated with no parent and kept until onActivityCreated adds it to the list.
    headerView = getActivity().getLayoutInflater().inflate(R.layout.vault_header, null);    
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();   
    Logger.log("VaultFragment", "onDestroy:" + this + " Live count = " + liveCount);
  }

  @Override
  public void onDestroyView() {
    // Unregistered first so no API callback refreshes the sections while they give up their
    // cursors.
    ApiManager.getInstance().removeContentListListener(this);
		setListAdapter(null);
		// Each section drops its cursor before the view goes away.
		downloadsAdapter.changeCursor(null);
		favouritesAdapter.changeCursor(null);
		rewardsAdapter.changeCursor(null);
		downloadsAdapter = null;
		super.onDestroyView();
    Logger.log("VaultFragment", "onDestroyView:" + this + " Live count = " + liveCount);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    Logger.log("VaultFragment", "onHiddenChanged:" + this + " " + (hidden ? "hidden" : "shown"));
    // Becoming visible requeries all sections.
    if (!hidden)
      refreshAll();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Logger.log("VaultFragment", "onLowMemory:" + this + " Live count = " + liveCount);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the refresh item acts; every item, known or not, is reported handled.
    if (item.getItemId() == R.id.refresh)
  	  refreshAll();
  	
  	return true;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    Logger.log("VaultFragment", "onPause:" + this + " Live count = " + liveCount);
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.log("VaultFragment", "onResume:" + this + " Live count = " + liveCount);
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.log("VaultFragment", "onStart:" + this + " Live count = " + liveCount);
    // onActivityCreated has run by now, so all section adapters exist; each start requeries.
    refreshAll();
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.log("VaultFragment", "onStop:" + this + " Live count = " + liveCount);
  }
}
