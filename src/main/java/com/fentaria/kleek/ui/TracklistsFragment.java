/*
 * Base list fragment for playlists sorted by name or genre, where subclasses supply the query, row
 * icon, header texts, menu and item class. onCreateView sets the bar colour, registers for API
 * list callbacks and inflates the header; onActivityCreated adds that header and builds the
 * adapter; onDestroyView closes the cursor and unregisters. The cursor is requeried with the
 * stored sortField on start, on being shown, on a matching list load and on a sort change. Clicks
 * and plays go to a TracklistsHost held weakly.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ContentListListener;
import com.fentaria.kleek.adapters.SectionedCursorAdapter;
import com.fentaria.kleek.adapters.TracklistsAdapter;
import com.fentaria.kleek.adapters.TracklistsListener;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.util.Named;
import com.fentaria.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TracklistsFragment extends BaseListFragment implements TracklistsListener, ContentListListener, Named {	
  /**
   * Instances constructed minus instances finalized, used only in log lines; one count is shared
   * by every subclass.
   */
  private static long liveCount = 0;
  /**
   * Weak, so the fragment does not keep the host alive; setListener has to run before any click or
   * play, since listenerRef starts null.
   */
  private WeakReference<TracklistsHost> listenerRef;
  private SectionedCursorAdapter sectionedAdapter;
  /**
   * Exists from onActivityCreated until onDestroyView; reloadCursor and sortBy need it set.
   */
  private TracklistsAdapter adapter;
  
  private MenuItem sortMenuItem; // used to manually handle checked state
  /**
   * Handed to queryCursor; sortBy sets it to "name" or "genrename", and onCreateOptionsMenu reads
   * it to pick the checked item.
   */
  private String sortField = "name";
  private View headerView;
  
  public TracklistsFragment() {
    liveCount++;
    Logger.log("TracklistsFragment", "TracklistsFragment:" + this + " Live count = " + liveCount);
  }

  
  /**
   * Must return a new cursor in the given order; each one is handed to the adapter.
   */
  protected abstract Cursor queryCursor(String sortField);

  protected abstract int getActionBarColorRes();
  
	protected abstract Playlist readPlaylist(Cursor cursor);
	
	protected abstract void setupView();
	
  protected abstract int getBackgroundRes();

  protected abstract int getTitleRes();

  protected abstract int getSubtitleRes();

  protected abstract int getRowIconRes();
  
  protected abstract int getMenuRes();
  
  protected abstract Class<?> getItemClass();
   
  @Override
  protected void finalize() throws Throwable {
    try {
      liveCount--;
      Logger.log("TracklistsFragment", "Finalized. Live count = " + liveCount);
    } finally {
      super.finalize();
    }
  }
    
	@Override
	public Playlist readItem(Cursor cursor) {
	  return readPlaylist(cursor);
	}
		
	@Override
	public void onItemClick(Playlist item) {
		if (listenerRef.get() != null)
		  listenerRef.get().onItemSelected(item);
	}

  @Override
  public void onPlay(Playlist item) {
    // The queue flag is always false for a play started from a row.
    if (listenerRef.get() != null)
      listenerRef.get().onItemPlayed(item, false);
  }
  
  /**
   * Re-sorts by the sort the menu shows as checked.
   */
  public void reloadCursor() {
    // Reads the stored sortField, so a reload keeps the order last chosen.
    Cursor cursor = queryCursor(sortField);
    adapter.changeCursor(cursor);
    adapter.notifyDataSetChanged();  
  }
  
  public void setListener(TracklistsHost listener) {
  	this.listenerRef = new WeakReference<TracklistsHost>(listener);
  }
  
  public void sortBy(String sortField) {
  	this.sortField = sortField;
  	Cursor cursor = queryCursor(sortField);
  	// Unlike reloadCursor, the adapter is also set on the list again before its cursor is swapped.
  	setListAdapter(adapter);    	
  	adapter.changeCursor(cursor);
  	adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onListFailed(Class<?> theClass, String string) {
  }

  @Override
  public void onListLoaded(Class<?> theClass, ArrayList<?> array, boolean success) {
    // Reference comparison with the subclass's item class; loads of other classes leave the list
    // alone, and the success flag is not checked.
    if (theClass == getItemClass())
      reloadCursor();    
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);    
    Logger.log("TracklistsFragment", "onActivityCreated:" + this);
    // Has to come before setListAdapter below, as older ListView versions refuse headers added
    // after an adapter; false makes the header unselectable.
    getListView().addHeaderView(headerView, null, false); // inflated in onCreateView()
    Cursor cursor = queryCursor(sortField);
		// Rows show the subclass's icon, and the adapter reports clicks and plays back through
		// this fragment.
		adapter = new TracklistsAdapter(getActivity(), cursor, getRowIconRes());
		adapter.setListener(this);
	  setListAdapter(adapter);
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Logger.log("TracklistsFragment", "onAttach:" + this + " Live count = " + liveCount);
    
    // Only hosts implementing TracklistsHost are told; setListener is a separate step.
    if (activity instanceof TracklistsHost)
      ((TracklistsHost) activity).onFragmentAttached(this);    
  }   
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onCreateOptionsMenu to be called.
    setHasOptionsMenu(true);    
    // actionBarColor is set from the colour resource id given by the subclass.
    this.actionBarColor = getActionBarColorRes();
    Logger.log("TracklistsFragment", "onCreate:" + this + " Live count = " + liveCount);
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(getMenuRes(), menu);    
    // Name A to Z is the default sort; a rebuilt menu checks the sort the list keeps.
    sortMenuItem = menu.findItem(sortField.equals("name") ? R.id.menu_title_az : R.id.menu_genre_az);
    // Any sortField other than "name" checks the genre item; the item is kept so
    // onOptionsItemSelected can uncheck it.
    sortMenuItem.setChecked(true);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.log("TracklistsFragment", "onCreateView:" + this + " Live count = " + liveCount);
    // onCreate has already set actionBarColor, so the subclass's colour is used.
    applyActionBarColor();
    // Paired with removeContentListListener in onDestroyView.
    ApiManager.getInstance().addContentListListener(this);
    setupView();
    View rootView = inflater.inflate(R.layout.tracklists_fragment, container, false);
    
    // Inflated with no parent and kept in headerView until onActivityCreated adds it to the list.
    headerView = getActivity().getLayoutInflater().inflate(R.layout.tracklists_header, null);
    ((RelativeLayout) headerView.findViewById(R.id.tracklists_header_background)).setBackgroundResource(getBackgroundRes());
    ((TextView) headerView.findViewById(R.id.title)).setText(getString(getTitleRes()));
    ((TextView) headerView.findViewById(R.id.subtitle)).setText(getString(getSubtitleRes()));
    
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log("TracklistsFragment", "onDestroy:" + this + " Live count = " + liveCount);
  }

  @Override
  public void onDestroyView() {
		// The list drops the adapter before its cursor is closed; adapter then stays null until
		// the next onActivityCreated.
		setListAdapter(null);
		adapter.getCursor().close(); 
		adapter = null;		
		if (sectionedAdapter != null) {
		  sectionedAdapter.detachWrapped();
		  sectionedAdapter = null;
		}
		super.onDestroyView();
    Logger.log("TracklistsFragment", "onDestroyView:" + this + " Live count = " + liveCount);
		ApiManager.getInstance().removeContentListListener(this);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    Logger.log("TracklistsFragment", "onHiddenChanged:" + this + " " + (hidden ? "hidden" : "shown"));
    // Becoming visible requeries, so changes made while hidden show up.
    if (!hidden)
      reloadCursor();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Logger.log("TracklistsFragment", "onLowMemory:" + this + " Live count = " + liveCount);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
  	// Anything but the two sort items is reported handled and does nothing else.
  	if (item.getItemId() != R.id.menu_title_az && item.getItemId() != R.id.menu_genre_az)
  	  return true;
  	
  	// Choosing the sort that is already checked skips the requery.
  	if (!item.isChecked()) {  	  
  		// For example, picking genre A to Z sets sortField to "genrename" and requeries; the name
  		// item is then unchecked and the genre item checked, and a later onStart requeries with
  		// "genrename" again.
  		switch (item.getItemId()) {
    		case R.id.menu_title_az:
    			sortBy("name");
    			break;
    		case R.id.menu_genre_az:
    			sortBy("genrename");
    			break;
  		}  		
  	}
  	// manual state handling
  	if (sortMenuItem != null)
  	  sortMenuItem.setChecked(false);
    
    // The check mark moves to the picked item, which becomes the one to uncheck next time.
    item.setChecked(true);    
    sortMenuItem = item;
    return true;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    Logger.log("TracklistsFragment", "onPause:" + this + " Live count = " + liveCount);
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.log("TracklistsFragment", "onResume:" + this + " Live count = " + liveCount);
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.log("TracklistsFragment", "onStart:" + this + " Live count = " + liveCount);
    // onActivityCreated has run by now, so the adapter exists; every start requeries.
    reloadCursor();
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.log("TracklistsFragment", "onStop:" + this + " Live count = " + liveCount);
  }
}
