package com.fentaria.kleek.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.fentaria.common.Logger;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.DatedEntity;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.Genre;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.model.UserActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class DatabaseManager {
	
	// The list of listeners that require notifications of the application state
	ArrayList<ContentSyncListener> listeners = new ArrayList<ContentSyncListener>();
	
    // The open database connection
	SQLiteDatabase database = null;
    
    // The current database version
    private long dbVersion = 4; 
    
    // The lock guarding the synchronized writes
    Object lock = new Object();
    
    // A reference to the application context
    private Context context;
	
	// Constructor
	public DatabaseManager( android.content.Context context ) {
		
		// Save the reference to the application context
		this.context = context;
		
		// Open the database
		DatabaseHelper helper = new DatabaseHelper( this.context, "KleekMusic-v"+ String.valueOf(dbVersion)+".sqlite" );
		// The version is part of the file name, so with dbVersion 4 the file is
		// "KleekMusic-v4.sqlite". Raising dbVersion opens a new, empty file rather than upgrading
		// the old one. getWritableDatabase creates the file if it does not exist yet.
		database = helper.getWritableDatabase();
		// Write-ahead logging lets readers on other threads keep querying while an async save task
		// is writing. It is switched on once, straight after the connection opens and before any
		// task can use it.
		database.enableWriteAheadLogging();
	}
	
	//------------------------------------------------------------------------
	
	public void initializeTables() {
		// Clears every table but the territory list, which names the regions to choose from. Vault
		// and favourite rows go first, then the content and link tables, then genres and news, and
		// finally events and user activity.
		VaultAlbumDao.deleteAll( database );
		VaultChartTable.deleteAll( database );
		VaultLocalChartTable.deleteAll( database );
		VaultDiaryTable.deleteAll( database );
		VaultPlaylistTable.deleteAll( database );
		VaultRewardTable.deleteAll( database );
		VaultHeroPlaylistTable.deleteAll( database );

		FavouriteAlbumsTable.deleteAll( database );
		FavouriteChartsTable.deleteAll( database );
		FavouriteLocalChartsTable.deleteAll( database );
		FavouriteDiariesTable.deleteAll( database );
		FavouritePlaylistsTable.deleteAll( database );
		FavouriteRewardsTable.deleteAll( database );
		FavouriteHeroPlaylistsTable.deleteAll( database );

		AlbumTable.deleteAll( database );
		AlbumTracksTable.deleteAll( database );
		ChartTable.deleteAll( database );
		ChartTrackTable.deleteAll( database );
		LocalChartDao.deleteAll( database );
		LocalChartTrackTable.deleteAll( database );
		DiaryTable.deleteAll( database );
		DiaryTrackTable.deleteAll( database );
		PlaylistsTable.deleteAll( database );
		PlaylistTrackDao.deleteAll( database );
		RewardDao.deleteAll( database );
		RewardTrackDao.deleteAll( database );
		HeroPlaylistDao.deleteAll( database );
		HeroPlaylistTrackDao.deleteAll( database );
		TrackDao.deleteAll( database );
		
		GenreTable.deleteAll( database );
		NewsTable.deleteAll( database );
		
		EventTable.deleteAll( database );
		UserActivityDao.deleteAll( database );
	}
	
	//------------------------------------------------------------------------
	
	public void addListener( ContentSyncListener listener) {
		// Adding the same listener twice has no effect; list order is registration order.
		if (this.listeners.contains(listener) == false)
			this.listeners.add( listener );
	}
	
	//------------------------------------------------------------------------

	// Save a territory to the database
	void saveTerritory( Category item ) {
		
		// Check if the item already exists in the database
		Category existingItem = getTerritory( item.getId() );
		// Upsert: an existing row is updated, otherwise a new one is inserted.
		if (existingItem != null) {
			
			Logger.debug( "DatabaseManager", String.format( "Territory %s exists in the database so updating", item.getId() ) );
			TerritoryDao.updateTerritory( database, item );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Territory %s not found in database so adding", item.getId() ) );
			TerritoryDao.insertTerritory( database, item );
		}
	}
	
	//------------------------------------------------------------------------
	
	public ArrayList<Category> getTerritories() {

		// Create a collection to store the items
		ArrayList<Category> list = new ArrayList<Category>();

		// Run the query
		Cursor cursor = TerritoryDao.queryAll( database );
		if (cursor.moveToFirst()) {
			do {
				// Add the items
				Category item = TerritoryDao.fromCursor( cursor );
				// Rows the DAO cannot turn into an item are skipped instead of added as null.
				if (item != null)
					list.add( item );
				
			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning; the list holds no reference to it.
		cursor.close();

		return list;
	}
	
	//------------------------------------------------------------------------

	public Category getTerritory( String identifier ) {
		Cursor cursor = TerritoryDao.queryByIdentifier( database, identifier );
		Category item = null;
		// Only the first matching row is used; later matches are ignored.
		if (cursor.moveToFirst())
			item = TerritoryDao.fromCursor( cursor );
		
		cursor.close();
		return item;
	}
	
	//------------------------------------------------------------------------
	
	public void saveTerritoriesAsync( ArrayList<Category> items) { 

		// Create a task to save the items asynchronously
		AddTerritoriesTask task = new NotifyTerritoriesTask( this, items, items );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	// Save a genre
	void saveGenre( Genre genre ) {
		
		// check if we need to write the values
		Genre existingGenre = this.getGenre( genre.getId() );
		// Upsert by genre id: an existing row is updated, otherwise a new one is inserted.
		if (existingGenre != null) {
			Logger.debug( "DatabaseManager", String.format( "Genre %d exists in the database so updating", genre.getId() ) );
			GenreTable.updateGenre( database, genre );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Genre %d not found in database so adding", genre.getId() ) );
			GenreTable.insertGenre( database, genre );
		}
	}
	
	//------------------------------------------------------------------------
	
	public void saveGenresAsync( ArrayList<Genre> items ) { 

		// Create a task to save the items asynchronously
		AddGenresTask task = new NotifyGenresTask( this, items, items );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	void saveNews( NewsItem news ) {
		
		// Check if the item exists in the database
		NewsItem existingNews = getNews( news.getId() );
		// Upsert by news id: an existing row is updated, otherwise a new one is inserted.
		if (existingNews != null) {
			Logger.debug( "DatabaseManager", String.format( "News %s exists in the database so updating", news.getId() ) );
			NewsTable.update( database, news );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "News %s not found in database so adding", news.getId() ) );
			NewsTable.insert( database, news );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveNewsListAsync( ArrayList<NewsItem> array ) {

		// Create a task to save the items asynchronously
		AddNewsTask task = new NotifyNewsTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	private void saveTrack( TrackItem track ) {
		
		// Check if the item already exists in the database
		TrackItem existingTrack = getTrack( track.getId() );
		// Tracks shared by several lists are stored once. Later saves overwrite the row with the
		// newest details.
		if (existingTrack != null) {
			
			Logger.debug( "DatabaseManager", String.format( "Track %d exists in the database so updating", track.getId() ) );
			TrackDao.updateTrack( database, track );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Track %d not found in database so adding", track.getId() ) );
			TrackDao.insertTrack( database, track );
		}
	}

	//------------------------------------------------------------------------

	private void removeStaleAlbumTracks( AlbumItem item ) {
		
		ArrayList<TrackItem> tracks = item.getTracks();
		// An empty incoming track list skips the whole reconciliation. Existing associations are
		// then left as they are, and saveAlbumTracks is not called either.
		if (tracks.size() > 0) {
			
			// Convert the collection to a set
			HashSet<Long> itemSet = new HashSet<Long>();
			for (int i = 0; i < tracks.size(); i++)
				itemSet.add( tracks.get( i ).getId() );
			
			// Get a cursor for the tracks associated with the item
			HashSet<Long> trackSet = new HashSet<Long>();
			Cursor cursor = AlbumTracksTable.queryByAlbum( database, item.getId() );
			int column = cursor.getColumnIndex( "TrackId" );
			// When the cursor has no "TrackId" column, trackSet stays empty and no association is
			// removed. The incoming tracks are still saved below.
			if (column != -1) {
				
				// Read through the tracks
				if (cursor.moveToFirst()) {
					do {
						// Store the track in the set
						long id = cursor.getLong( column );
						trackSet.add( id );

					} while (cursor.moveToNext());
				}
			}
			cursor.close();

			// Loop through the tracks to remove any stale ones
			for (Long id : trackSet) {
				
				// Remove the track if we no longer need it
				if (itemSet.contains( id ) == false) {
					
					// Delete it
					AlbumTracksTable.deleteTrack( database, item, id );
					
					// Remove the file
					TrackItem track = getTrack( id );
					track.cancelQueuedDownload();
					track.deleteFile();
				}
			}

			// Add any mising tracks and update any changes
			saveAlbumTracks(item);
		}
	}

	//------------------------------------------------------------------------

	private void saveAlbumTracks( AlbumItem item ) {
		
		// Store the order in which we enumerate through the tracks
		ArrayList<TrackItem> tracks = item.getTracks();
		// The loop index is stored as the track's position. For example, the third track in the
		// list is written with position 2.
		for (int i = 0; i < tracks.size(); i++) {
			
			// Get the details of the track
			TrackItem trackItem = tracks.get( i );
			
			// Add the track to the database
			saveTrack( trackItem );
			
			// Add it to the associations if it doesn't exist
			Cursor cursor = AlbumTracksTable.queryByAlbumAndTrack( database, item.getId(), trackItem.getId() );
			// The album+track pair is upserted. An existing link only has its position rewritten,
			// so a reordered list updates rows instead of duplicating them.
			if (cursor.moveToFirst() == false)
				AlbumTracksTable.insert( database, item, trackItem, i );
			else
				AlbumTracksTable.update( database, item, trackItem, i );
			cursor.close();
		}
	}

	//------------------------------------------------------------------------

	void saveAlbum( AlbumItem item ) {
		
		// check if we need to write the values
		AlbumItem existingItem = getAlbum( item.getId() );
		// Both branches write the album row first and its track links second, so the links always
		// refer to an album already present.
		if (existingItem != null) {
			Logger.debug( "DatabaseManager", String.format( "Album %d exists in the database so updating", item.getId() ) );
			AlbumTable.update( database, item );

			// Remove and stale tracks
			removeStaleAlbumTracks(item);
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Album %d not found in database so adding", item.getId() ) );
			AlbumTable.insert( database, item );
			
			// Update the album with tracks
			saveAlbumTracks( item );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveAlbumsAsync( ArrayList<AlbumItem> array ) {

		// Create a task to save the items asynchronously
		AddAlbumsTask task = new NotifyAlbumsTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public void saveAlbumAsync( AlbumItem album ) {

		// Create a task to save the details asynchronously
		AddAlbumDetailsTask task = new NotifyAlbumDetailsTask( this, album, album );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	private void removeStaleChartTracks( ChartItem item ) {
		ArrayList<TrackItem> tracks = item.getTracks();
		if (tracks.size() > 0) {
			
			// Convert the collection to a set
			HashSet<Long> itemSet = new HashSet<Long>();
			for (int i = 0; i < tracks.size(); i++)
				itemSet.add( tracks.get( i ).getId() );
			
			// Get a cursor for the tracks associated with the item
			HashSet<Long> trackSet = new HashSet<Long>();
			// Same reconciliation as for albums, using the chart's track links.
			Cursor cursor = ChartTrackTable.queryByChart( database, item.getId() );
			int column = cursor.getColumnIndex( "TrackId" );
			if (column != -1) {
				
				// Read through the tracks
				if (cursor.moveToFirst()) {
					do {
						// Store the track in the set
						long id = cursor.getLong( column );
						trackSet.add( id );

					} while (cursor.moveToNext());
				}
			}
			// The cursor is closed before any deletion runs on the same tables.
			cursor.close();
			
			// Loop through the tracks to remove any stale ones
			for (Long id : trackSet) {
				
				// Remove the track if we no longer need it
				if (itemSet.contains( id ) == false) {
					
					// Delete it
					ChartTrackTable.deleteByChartAndTrack( database, item, id );
					
					// Remove the file
					TrackItem track = getTrack( id );
					track.cancelQueuedDownload();
					track.deleteFile();
				}
			}
			
			// Add any mising tracks and update any changes
			saveChartTracks(item);
		}
	}

	//------------------------------------------------------------------------
	
	private void saveChartTracks( ChartItem chart ) {
		
		// Store the order in which we enumerate through the tracks
		ArrayList<TrackItem> tracks = chart.getTracks();
		// The index i becomes the stored position of the track in the chart.
		for (int i = 0; i < tracks.size(); i++) {

			// Get the details of the track
			TrackItem track = tracks.get( i );
			
			// Add the track to the database
			saveTrack( track );
			
			// Add it to the associations if it doesn't exist
			Cursor cursor = ChartTrackTable.queryByChartAndTrack( database, chart.getId(), track.getId() );
			// Upsert by chart+track pair; an existing link only gets its position updated.
			if (cursor.moveToFirst() == false)
				ChartTrackTable.insertRow( database, chart, track, i );
			else
				ChartTrackTable.updateRow( database, chart, track, i );
			cursor.close();
		}
	}

	//------------------------------------------------------------------------

	void saveChart( ChartItem chart ) {
		
		// check if we need to write the values
		ChartItem existingChart = getChartWithTracks( chart.getId() );
		// The existence check loads the chart together with all its tracks. Only its non-null
		// result is used here.
		if (existingChart != null) {
			Logger.debug( "DatabaseManager", String.format( "Chart %d exists in the database so updating", chart.getId() ) );
			ChartTable.updateRow( database, chart );

			// Remove any stale tracks
			removeStaleChartTracks(chart);
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Chart %d not found in database so adding", chart.getId() ) );
			ChartTable.insertRow( database, chart );
			
			// Update the chart with tracks
			saveChartTracks( chart );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveChartsAsync( ArrayList<ChartItem> array ) {

		// Create a task to save the items asynchronously
		AddChartsTask task = new NotifyChartsTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
		else
			task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public void saveChartAsync( ChartItem chart ) {

		// Create a task to save the details asynchronously
		AddChartDetailsTask task = new NotifyChartDetailsTask( this, chart, chart );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
	
	//------------------------------------------------------------------------
	
	public ChartItem getFavouriteChart( long identifier ) {
    	// Reads from the favourites table, so a chart is returned only when it has a favourite
    	// row. saveFavouriteChart relies on this.
    	Cursor cursor = FavouriteChartsTable.queryByIdentifier( database, identifier );
    	ChartItem item = null;
		if (cursor.moveToFirst())
			item = ChartTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public ChartItem getChartWithTracks( long identifier ) {
		
		// Get the item
		Cursor cursor = ChartTable.queryByIdentifier( database, identifier );
		ChartItem item = null;
		if (cursor.moveToFirst())
			item = ChartTable.fromCursor( cursor );
    	// The first cursor is closed before the track cursor is opened.
    	cursor.close();
    	
    	// Check if the item was found
    	if (item != null) {

    		// Collect the tracks into an array
        	ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

    		// Get a cursor for the associated tracks
        	cursor = ChartTrackTable.queryByChart( database, identifier );
    		if (cursor.moveToFirst()) {
    			do {
    				
    				// Add the track to the array
    				TrackItem track = TrackDao.fromCursor( cursor );
    				// Track rows that fail to parse are left out, so the list can be shorter than
    				// the stored links.
    				if (track != null)
    					tracks.add( track );

    			} while (cursor.moveToNext());
    		}
        	cursor.close();

        	// Add the tracks to the item
        	item.setTracks( tracks );
    	}
    	
    	return item;
	}

	//------------------------------------------------------------------------
	
	public Cursor getChartTracksCursor( long identifier ) {
       	// The caller owns and must close the returned cursor.
       	return ChartTrackTable.queryByChart( database, identifier );
	}

	//------------------------------------------------------------------------
	
	public Cursor getChartsCursor( String sort ) {
		return ChartTable.queryOrdered( database, sort );
	}

	//------------------------------------------------------------------------

	public ArrayList<ChartItem> getCharts( int limit ) {
		ArrayList<ChartItem> charts = new ArrayList<ChartItem>();
		Cursor cursor = ChartTable.queryOnHomeScreen( database, "identifier" );
		ChartItem item;
		if (cursor.moveToFirst()) {
			do {
				// Add the item to the array
				item = ChartTable.fromCursor( cursor );
				if (item != null)
					charts.add( item );
				
			} while (cursor.moveToNext() && charts.size() < limit);
		}
		cursor.close();
		
		return charts;
	}

	//------------------------------------------------------------------------

	void saveLocalChart( LocalChartItem chart ) {
		
		// check if we need to write the values
		LocalChartItem existingChart = this.getLocalChartWithTracks( chart.getId() );
		// The existence check also loads the local chart's tracks.
		if (existingChart != null) {
			Logger.debug( "DatabaseManager", String.format( "Local Chart %d exists in the database so updating", chart.getId() ) );
			LocalChartDao.updateLocalChart( database, chart );

			// Remove any stale tracks
			removeStaleLocalChartTracks(chart);
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Local Chart %d not found in database so adding", chart.getId() ) );
			LocalChartDao.insertLocalChart( database, chart );
			
			// Update the chart with tracks
			saveLocalChartTracks( chart );
		}
	}

	//------------------------------------------------------------------------

	private void saveLocalChartTracks( LocalChartItem chart ) {
		
		// Store the order in which we enumerate through the tracks
		ArrayList<TrackItem> tracks = chart.getTracks();
		for (int i = 0; i < tracks.size(); i++) {

			// Get the details of the track
			TrackItem track = tracks.get( i );
			
			// Add the track to the database
			saveTrack( track );
			
			// Add it to the associations if it doesn't exist
			Cursor cursor = LocalChartTrackTable.queryChartTrack( database, chart.getId(), track.getId() );
			// Upsert by local chart+track pair.
			if (cursor.moveToFirst() == false)
				LocalChartTrackTable.insertTrack( database, chart, track, i );
			else
				LocalChartTrackTable.updateTrack( database, chart, track, i );
			cursor.close();
		}
	}

	//------------------------------------------------------------------------

	private void removeStaleLocalChartTracks( LocalChartItem item ) {
		ArrayList<TrackItem> tracks = item.getTracks();
		// An empty track list leaves the stored links untouched.
		if (tracks.size() > 0) {
			
			// Convert the collection to a set
			HashSet<Long> itemSet = new HashSet<Long>();
			for (int i = 0; i < tracks.size(); i++)
				itemSet.add( tracks.get( i ).getId() );
			
			// Get a cursor for the tracks associated with the item
			HashSet<Long> trackSet = new HashSet<Long>();
			Cursor cursor = LocalChartTrackTable.queryTracksByChart( database, item.getId() );
			int column = cursor.getColumnIndex( "TrackId" );
			if (column != -1) {
				
				// Read through the tracks
				if (cursor.moveToFirst()) {
					do {
						// Store the track in the set
						long id = cursor.getLong( column );
						trackSet.add( id );

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			
			// Loop through the tracks to remove any stale ones
			for (Long id : trackSet) {
				
				// Remove the track if we no longer need it
				if (itemSet.contains( id ) == false) {
					
					// Delete it
					LocalChartTrackTable.deleteTrack( database, item, id );
					
					// Remove the file
					TrackItem track = getTrack( id );
					track.cancelQueuedDownload();
					track.deleteFile();
				}
			}
			
			// Add any mising tracks and update any changes
			saveLocalChartTracks(item);
		}
	}

	//------------------------------------------------------------------------
	
	public LocalChartItem getFavouriteLocalChart( long identifier ) {
    	// Reads from the favourites table; used as the presence check in
    	// saveFavouriteLocalChart.
    	Cursor cursor = FavouriteLocalChartsTable.queryByIdentifier( database, identifier );
    	LocalChartItem item = null;
		if (cursor.moveToFirst())
			item = LocalChartDao.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public LocalChartItem getLocalChartWithTracks( long identifier ) {
		
		// Get the item
		Cursor cursor = LocalChartDao.queryByIdentifier( database, identifier );
		LocalChartItem item = null;
		if (cursor.moveToFirst())
			item = LocalChartDao.fromCursor( cursor );
    	cursor.close();
    	
    	// Check if the item was found
    	if (item != null) {

    		// Collect the tracks into an array
        	ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

    		// Get a cursor for the associated tracks
        	cursor = LocalChartTrackTable.queryTracksByChart( database, identifier );
    		if (cursor.moveToFirst()) {
    			do {
    				
    				// Add the track to the array
    				TrackItem track = TrackDao.fromCursor( cursor );
    				if (track != null)
    					tracks.add( track );

    			} while (cursor.moveToNext());
    		}
        	cursor.close();

        	// Add the tracks to the item
        	item.setTracks( tracks );
    	}
    	
    	return item;
	}

	//------------------------------------------------------------------------
	
	public Cursor getLocalChartTracksCursor( long identifier ) {
       	return LocalChartTrackTable.queryTracksByChart( database, identifier );
	}

	//------------------------------------------------------------------------
	
	public Cursor getLocalChartsCursor( String sort ) {
		return LocalChartDao.queryAllOrdered( database, sort );
	}

	//------------------------------------------------------------------------

	public void saveLocalChartsAsync( ArrayList<LocalChartItem> array ) {

		// Create a task to save the items asynchronously
		AddLocalChartsTask task = new NotifyLocalChartsTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
		else
			task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public void saveLocalChartAsync( LocalChartItem localChart ) {

		// Create a task to save the details asynchronously
		AddLocalChartDetailsTask task = new NotifyLocalChartDetailsTask( this, localChart, localChart );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	void saveDiary( DiaryItem diary ) {
		
		// check if we need to write the values
		DiaryItem existingDiary = this.getDiaryWithTracks( diary.getId() );
		// The existence check loads the diary with its tracks through getDiaryWithTracks.
		if (existingDiary != null) {
			Logger.debug( "DatabaseManager", String.format( "Diary %d exists in the database so updating", diary.getId() ) );
			DiaryTable.updateRow( database, diary );

			// Delete any stale tracks
			removeStaleDiaryTracks(diary);
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Diary %d not found in database so adding", diary.getId() ) );
			DiaryTable.insertRow( database, diary );
			
			// Update the diary with tracks
			saveDiaryTracks( diary );
		}
	}

	//------------------------------------------------------------------------
	
	private void saveDiaryTracks( DiaryItem diary ) {
		
		// Store the order in which we enumerate through the tracks
		ArrayList<TrackItem> tracks = diary.getTracks();
		for (int i = 0; i < tracks.size(); i++) {

			// Get the details of the track
			TrackItem track = tracks.get( i );
			
			// Add the track to the database
			saveTrack( track );
			
			// Add it to the associations if it doesn't exist
			Cursor cursor = DiaryTrackTable.queryByDiaryAndTrack( database, diary.getId(), track.getId() );
			// Upsert by diary+track pair, keeping one link per track.
			if (cursor.moveToFirst() == false)
				DiaryTrackTable.insertRow( database, diary, track, i );
			else
				DiaryTrackTable.updateRow( database, diary, track, i );
			cursor.close();
		}
	}

	//------------------------------------------------------------------------

	private void removeStaleDiaryTracks( DiaryItem item ) {
		ArrayList<TrackItem> tracks = item.getTracks();
		// An empty track list skips reconciliation and keeps the old links.
		if (tracks.size() > 0) {
			
			// Convert the collection to a set
			HashSet<Long> itemSet = new HashSet<Long>();
			for (int i = 0; i < tracks.size(); i++)
				itemSet.add( tracks.get( i ).getId() );
			
			// Get a cursor for the tracks associated with the item
			HashSet<Long> trackSet = new HashSet<Long>();
			Cursor cursor = DiaryTrackTable.queryByDiary( database, item.getId() );
			int column = cursor.getColumnIndex( "TrackId" );
			if (column != -1) {
				
				// Read through the tracks
				if (cursor.moveToFirst()) {
					do {
						// Store the track in the set
						long id = cursor.getLong( column );
						trackSet.add( id );

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			
			// Loop through the tracks to remove any stale ones
			for (Long id : trackSet) {
				
				// Remove the track if we no longer need it
				if (itemSet.contains( id ) == false) {
					
					// Delete it
					DiaryTrackTable.deleteByDiaryAndTrack( database, item, id );
					
					// Remove the file
					TrackItem track = getTrack( id );
					track.cancelQueuedDownload();
					track.deleteFile();
				}
			}

			// Add any mising tracks and update any changes
			saveDiaryTracks(item);
		}
	}

	//------------------------------------------------------------------------
	
	public DiaryItem getFavouriteDiary( long identifier ) {
    	// Reads from the favourites table; used as the presence check in saveFavouriteDiary.
    	Cursor cursor = FavouriteDiariesTable.queryByIdentifier( database, identifier );
    	DiaryItem item = null;
		if (cursor.moveToFirst())
			item = DiaryTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public DiaryItem getDiaryWithTracks( long identifier ) {
		
		// Get the item
		Cursor cursor = DiaryTable.queryByIdentifier( database, identifier );
		DiaryItem item = null;
		if (cursor.moveToFirst())
			item = DiaryTable.fromCursor( cursor );
    	cursor.close();
    	
    	// Check if the item was found
    	if (item != null) {

    		// Collect the tracks into an array
        	ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

    		// Get a cursor for the associated tracks
        	cursor = DiaryTrackTable.queryByDiary( database, identifier );
    		if (cursor.moveToFirst()) {
    			do {
    				
    				// Add the track to the array
    				TrackItem track = TrackDao.fromCursor( cursor );
    				if (track != null)
    					tracks.add( track );

    			} while (cursor.moveToNext());
    		}
        	cursor.close();

        	// Add the tracks to the item
        	item.setTracks( tracks );
    	}
    	
    	return item;
	}

	//------------------------------------------------------------------------
	
	public Cursor getDiaryTracksCursor( long identifier ) {
       	return DiaryTrackTable.queryByDiary( database, identifier );
	}

	//------------------------------------------------------------------------
	
	public Cursor getDiariesCursor( String sort ) {
		return DiaryTable.queryOrdered( database, sort );
	}

	//------------------------------------------------------------------------
	
	public void saveDiariesAsync( ArrayList<DiaryItem> array ) {

		// Create a task to save the items asynchronously
		AddDiariesTask task = new NotifyDiariesTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
		else
			task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public void saveDiaryAsync( DiaryItem diary ) {

		// Create a task to save the details asynchronously
		AddDiaryDetailsTask task = new NotifyDiaryDetailsTask( this, diary, diary );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	private void saveEvent( DatedEntity item ) {
		EventTable.insertEvent( database, item );
	}

	//------------------------------------------------------------------------

	public void addEvent( DatedEntity item ) {
		// Event inserts share the lock with the other writers so they do not interleave with a
		// batch.
		synchronized( this.lock ) {
			this.saveEvent( item );
		}
	}

	//------------------------------------------------------------------------

	// Remove the events older than the given number of seconds
	public void clearEventsOlderThan( long seconds ) {
		Date now = new Date();
		// The cutoff is in seconds since the epoch. For example, at 1,000,000,000 s with seconds =
		// 86,400, rows older than 999,913,600 are deleted.
		EventTable.deleteOlderThan( database, now.getTime() / 1000 - seconds );
	}

	//------------------------------------------------------------------------

	private void removeStaleHeroPlaylistTracks( HeroPlaylistItem item ) {
		ArrayList<TrackItem> tracks = item.getTracks();
		// An empty track list skips reconciliation and keeps the old links.
		if (tracks.size() > 0) {
			
			// Convert the collection to a set
			HashSet<Long> itemSet = new HashSet<Long>();
			for (int i = 0; i < tracks.size(); i++)
				itemSet.add( tracks.get( i ).getId() );
			
			// Get a cursor for the tracks associated with the item
			HashSet<Long> trackSet = new HashSet<Long>();
			// The same joined query used for reading is used here to collect the stored track ids.
			Cursor cursor = HeroPlaylistTrackDao.queryJoinedTracks( database, item.getId() );
			int column = cursor.getColumnIndex( "TrackId" );
			if (column != -1) {
				
				// Read through the tracks
				if (cursor.moveToFirst()) {
					do {
						// Store the track in the set
						long id = cursor.getLong( column );
						trackSet.add( id );

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			
			// Loop through the tracks to remove any stale ones
			for (Long id : trackSet) {
				
				// Remove the track if we no longer need it
				if (itemSet.contains( id ) == false) {
					
					// Delete it
					HeroPlaylistTrackDao.deleteTrack( database, item, id );
					
					// Remove the file
					TrackItem track = getTrack( id );
					track.cancelQueuedDownload();
					track.deleteFile();
				}
			}
			
			// Add any mising tracks and update any changes
			saveHeroPlaylistTracks(item);
		}
	}

	//------------------------------------------------------------------------
	
	private void saveHeroPlaylistTracks( HeroPlaylistItem playlist ) {
		
		// Store the order in which we enumerate through the tracks
		ArrayList<TrackItem> tracks = playlist.getTracks();
		for (int i = 0; i < tracks.size(); i++) {

			// Get the details of the track
			TrackItem track = tracks.get( i );
			
			// Add the track to the database
			saveTrack( track );
			
			// Add it to the associations if it doesn't exist
			Cursor cursor = HeroPlaylistTrackDao.queryTrack( database, playlist.getId(), track.getId() );
			// Upsert by playlist+track pair.
			if (cursor.moveToFirst() == false)
				HeroPlaylistTrackDao.insertTrack( database, playlist, track, i );
			else
				HeroPlaylistTrackDao.updateTrack( database, playlist, track, i );
			cursor.close();
		}
	}

	//------------------------------------------------------------------------

	void saveHeroPlaylist( HeroPlaylistItem playlist ) {
		
		// check if we need to write the values
		HeroPlaylistItem existingPlaylist = this.getHeroPlaylistWithTracks( playlist.getId() );
		if (existingPlaylist != null) {
			Logger.debug( "DatabaseManager", String.format( "Playlist %d exists in the database so updating", playlist.getId() ) );
			HeroPlaylistDao.updateHeroPlaylist( database, playlist );

			// Remove any stale tracks
			removeStaleHeroPlaylistTracks(playlist);
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Playlist %d not found in database so adding", playlist.getId() ) );
			HeroPlaylistDao.insertHeroPlaylist( database, playlist );
			
			// Update the playlist with tracks
			saveHeroPlaylistTracks( playlist );
		}
	}

	//------------------------------------------------------------------------
	
	public HeroPlaylistItem getHeroPlaylistWithTracks( long identifier ) {
		
		// Get the item
		Cursor cursor = HeroPlaylistDao.queryByIdentifier( database, identifier );
		HeroPlaylistItem item = null;
		if (cursor.moveToFirst())
			item = HeroPlaylistDao.fromCursor( cursor );
    	cursor.close();
    	
    	// Check if the item was found
    	if (item != null) {

    		// Collect the tracks into an array
        	ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

    		// Get a cursor for the associated tracks
        	cursor = HeroPlaylistTrackDao.queryJoinedTracks( database, identifier );
    		if (cursor.moveToFirst()) {
    			do {
    				
    				// Add the track to the array
    				TrackItem track = TrackDao.fromCursor( cursor );
    				if (track != null)
    					tracks.add( track );

    			} while (cursor.moveToNext());
    		}
        	cursor.close();

        	// Add the tracks to the item
        	item.setTracks( tracks );
    	}
    	
    	return item;
	}

	//------------------------------------------------------------------------
	
	public HeroPlaylistItem getFavouriteHeroPlaylist( long identifier ) {
    	// Reads from the favourites table; used as the presence check in
    	// saveFavouriteHeroPlaylist.
    	Cursor cursor = FavouriteHeroPlaylistsTable.queryByIdentifier( database, identifier );
    	HeroPlaylistItem item = null;
		if (cursor.moveToFirst())
			item = HeroPlaylistDao.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public Cursor getHeroPlaylistTracksCursor( long identifier ) {
       	return HeroPlaylistTrackDao.queryJoinedTracks( database, identifier );
	}

	//------------------------------------------------------------------------

	// A limit of zero returns all the playlists
	public ArrayList<HeroPlaylistItem> getHeroPlaylists( int limit ) {
		ArrayList<HeroPlaylistItem> items = new ArrayList<HeroPlaylistItem>();
		Cursor cursor = HeroPlaylistDao.queryOnHomeScreen( database, "identifier" );
		HeroPlaylistItem item;
		if (cursor.moveToFirst()) {
			do {
				// Add the item to the array
				item = HeroPlaylistDao.fromCursor( cursor );
				if (item != null)
					items.add( item );
				
			} while (cursor.moveToNext() && (limit == 0 || items.size() < limit));
		}
		cursor.close();
		
		return items;
	}

	//------------------------------------------------------------------------

	public void saveHeroPlaylistsAsync( ArrayList<HeroPlaylistItem> array ) {

		// Create a task to save the items asynchronously
		AddHeroPlaylistsTask task = new NotifyHeroPlaylistsTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
		else
			task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public void saveHeroPlaylistAsync( HeroPlaylistItem playlist ) {

		// Create a task to save the details asynchronously
		AddHeroPlaylistDetailsTask task = new NotifyHeroPlaylistDetailsTask( this, playlist, playlist );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	private void saveRewardTracks( RewardItem item ) {
		
		// Store the order in which we enumerate through the tracks
		ArrayList<TrackItem> tracks = item.getTracks();
		for (int i = 0; i < tracks.size(); i++) {

			// Get the details of the track
			TrackItem track = tracks.get( i );
			
			// Add the track to the database
			saveTrack( track );
			
			// Add it to the associations if it doesn't exist
			Cursor cursor = RewardTrackDao.queryByRewardAndTrack( database, item.getId(), track.getId() );
			// Upsert by reward+track pair.
			if (cursor.moveToFirst() == false)
				RewardTrackDao.insertRewardTrack( database, item, track, i );
			else
				RewardTrackDao.updateRewardTrack( database, item, track, i );
			cursor.close();
		}
	}

	//------------------------------------------------------------------------

	private void removeStaleRewardTracks( RewardItem item ) {
		ArrayList<TrackItem> tracks = item.getTracks();
		// An empty track list skips reconciliation and keeps the old links.
		if (tracks.size() > 0) {
			
			// Convert the collection to a set
			HashSet<Long> itemSet = new HashSet<Long>();
			for (int i = 0; i < tracks.size(); i++)
				itemSet.add( tracks.get( i ).getId() );
			
			// Get a cursor for the tracks associated with the item
			HashSet<Long> trackSet = new HashSet<Long>();
			Cursor cursor = RewardTrackDao.queryTracksByReward( database, item.getId() );
			int column = cursor.getColumnIndex( "TrackId" );
			if (column != -1) {
				
				// Read through the tracks
				if (cursor.moveToFirst()) {
					do {
						// Store the track in the set
						long id = cursor.getLong( column );
						trackSet.add( id );

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			
			// Loop through the tracks to remove any stale ones
			for (Long id : trackSet) {
				
				// Remove the track if we no longer need it
				if (itemSet.contains( id ) == false) {
					
					// Delete it
					RewardTrackDao.deleteByRewardAndTrack( database, item, id );
					
					// Remove the file
					TrackItem track = getTrack( id );
					track.cancelQueuedDownload();
					track.deleteFile();
				}
			}

			// Add any mising tracks and update any changes
			saveRewardTracks(item);
		}
	}

	//------------------------------------------------------------------------

	void saveReward( RewardItem item ) {
		
		// check if we need to write the values
		RewardItem existingItem = this.getRewardWithTracks( item.getId() );
		// The existence check loads the reward with its tracks through getRewardWithTracks.
		if (existingItem != null) {
			Logger.debug( "DatabaseManager", String.format( "Reward %d exists in the database so updating", item.getId() ) );
			RewardDao.updateReward( database, item );

			// Delete any stale tracks
			removeStaleRewardTracks(item);
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Reward %d not found in database so adding", item.getId() ) );
			RewardDao.insertReward( database, item );
			
			// Update the reward with tracks
			saveRewardTracks( item );
		}
	}

	//------------------------------------------------------------------------

	public RewardItem getFavouriteReward( long identifier ) {
    	// Reads from the favourites table; used as the presence check in saveFavouriteReward.
    	Cursor cursor = FavouriteRewardsTable.queryByIdentifier( database, identifier );
		RewardItem item = null;
		if (cursor.moveToFirst())
			item = RewardDao.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}
	
	//------------------------------------------------------------------------
	
	public RewardItem getRewardWithTracks( long identifier ) {
		
		// Get the item
		Cursor cursor = RewardDao.queryByIdentifier( database, identifier );
		RewardItem item = null;
		if (cursor.moveToFirst())
			item = RewardDao.fromCursor( cursor );
    	cursor.close();
    	
    	// Check if the item was found
    	if (item != null) {

    		// Collect the tracks into an array
        	ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

    		// Get a cursor for the associated tracks
        	cursor = RewardTrackDao.queryTracksByReward( database, identifier );
    		if (cursor.moveToFirst()) {
    			do {
    				
    				// Add the track to the array
    				TrackItem track = TrackDao.fromCursor( cursor );
    				if (track != null)
    					tracks.add( track );

    			} while (cursor.moveToNext());
    		}
        	cursor.close();

        	// Add the tracks to the item
        	item.setTracks( tracks );
    	}
    	
    	return item;
	}

	//------------------------------------------------------------------------

	public Cursor getRewardTracksCursor( long identifier ) {
       	return RewardTrackDao.queryTracksByReward( database, identifier );
	}

	//------------------------------------------------------------------------

	public Cursor getRewardsCursor( String sort ) {
		return RewardDao.queryAllSorted( database, sort );
	}

	//------------------------------------------------------------------------

	public void saveRewardsAsync( ArrayList<RewardItem> array ) {

		// Create a task to save the items asynchronously
		AddRewardsTask task = new NotifyRewardsTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
		else
			task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public void saveRewardAsync( RewardItem reward ) {

		// Create a task to save the details asynchronously
		AddRewardDetailsTask task = new NotifyRewardDetailsTask( this, reward, reward );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
	
	//------------------------------------------------------------------------
	
	public Cursor getNewsCursor() {
		return NewsTable.queryAll( database );
	}

	//------------------------------------------------------------------------
	
	public void saveNewsAsync( NewsItem item ) {

		// Create a task to save the details asynchronously
		AddNewsDetailsTask task = new NotifyNewsDetailsTask( this, item, item );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	private void saveLocalPlaylistTracks( PlaylistItem playlist ) {
		
		// Store the order in which we enumerate through the tracks
		ArrayList<TrackItem> tracks = playlist.getTracks();
		for (int i = 0; i < tracks.size(); i++) {
			
			// Get the details of the track
			TrackItem track = tracks.get( i );
			
			// Add the track to the database
			saveTrack( track );
			
			// Add it to the associations if it doesn't exist
			Cursor cursor = PlaylistTrackDao.queryByPlaylistAndTrack( database, playlist.getId(), track.getId() );
			// Upsert by playlist+track pair.
			if (cursor.moveToFirst() == false)
				PlaylistTrackDao.insertPlaylistTrack( database, playlist, track, i );
			else
				PlaylistTrackDao.updatePlaylistTrack( database, playlist, track, i );
			cursor.close();
		}
	}
	
	//------------------------------------------------------------------------

	private void removeStaleLocalPlaylistTracks( PlaylistItem item ) {
		ArrayList<TrackItem> tracks = item.getTracks();
		// An empty track list skips reconciliation and keeps the old links.
		if (tracks.size() > 0) {
			
			// Convert the collection to a set
			HashSet<Long> itemSet = new HashSet<Long>();
			for (int i = 0; i < tracks.size(); i++)
				itemSet.add( tracks.get( i ).getId() );
			
			// Get a cursor for the tracks associated with the item
			HashSet<Long> trackSet = new HashSet<Long>();
			Cursor cursor = PlaylistTrackDao.queryTracksByPlaylist( database, item.getId() );
			int column = cursor.getColumnIndex( "TrackId" );
			if (column != -1) {
				
				// Read through the tracks
				if (cursor.moveToFirst()) {
					do {
						// Store the track in the set
						long id = cursor.getLong( column );
						trackSet.add( id );

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			
			// Loop through the tracks to remove any stale ones
			for (Long id : trackSet) {
				
				// Remove the track if we no longer need it
				if (itemSet.contains( id ) == false) {
					
					// Delete it
					PlaylistTrackDao.deleteByPlaylistAndTrack( database, item, id );
					
					// Remove the file
					TrackItem track = getTrack( id );
					track.cancelQueuedDownload();
					track.deleteFile();
				}
			}
			
			// Add any mising tracks and update any changes
			saveLocalPlaylistTracks(item);
		}
	}

	//------------------------------------------------------------------------
	
	void saveLocalPlaylist( PlaylistItem playlist ) {
		
		// check if we need to write the values
		PlaylistItem existingPlaylist = this.getLocalPlaylistWithTracks( playlist.getId() );
		// The existence check loads the playlist with its tracks through getLocalPlaylistWithTracks.
		if (existingPlaylist != null) {
			Logger.debug( "DatabaseManager", String.format( "Playlist %d exists in the database so updating", playlist.getId() ) );
			PlaylistsTable.update( database, playlist );
			
			// Remove any stale tracks
			removeStaleLocalPlaylistTracks(playlist);
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Playlist %d not found in database so adding", playlist.getId() ) );
			PlaylistsTable.insert( database, playlist );
			
			// Update the playlist with tracks
			saveLocalPlaylistTracks( playlist );
		}
	}

	//------------------------------------------------------------------------
	
	public PlaylistItem getFavouriteLocalPlaylist( long identifier ) {
    	// Reads from the favourites table; used as the presence check in saveFavouritePlaylist.
    	Cursor cursor = FavouritePlaylistsTable.queryByIdentifier( database, identifier );
    	PlaylistItem item = null;
		if (cursor.moveToFirst())
			item = PlaylistsTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public PlaylistItem getLocalPlaylistWithTracks( long identifier ) {
		
		// Get the item
		Cursor cursor = PlaylistsTable.queryByIdentifier( database, identifier );
		PlaylistItem item = null;
		if (cursor.moveToFirst())
			item = PlaylistsTable.fromCursor( cursor );
    	cursor.close();
    	
    	// Check if the item was found
    	if (item != null) {

    		// Collect the tracks into an array
        	ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

    		// Get a cursor for the associated tracks
        	cursor = PlaylistTrackDao.queryTracksByPlaylist( database, identifier );
    		if (cursor.moveToFirst()) {
    			do {
    				
    				// Add the track to the array
    				TrackItem track = TrackDao.fromCursor( cursor );
    				if (track != null)
    					tracks.add( track );

    			} while (cursor.moveToNext());
    		}
        	cursor.close();

        	// Add the tracks to the item
        	item.setTracks( tracks );
    	}
    	
    	return item;
	}

	//------------------------------------------------------------------------
	
	public Cursor getLocalPlaylistTracksCursor( long identifier ) {
       	return PlaylistTrackDao.queryTracksByPlaylist( database, identifier );
	}

	//------------------------------------------------------------------------

	public void saveLocalPlaylistsAsync( ArrayList<PlaylistItem> array ) {

		// Create a task to save the items asynchronously
		AddPlaylistsTask task = new NotifyPlaylistsTask( this, array, array );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
		else
			task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public void saveLocalPlaylistAsync( PlaylistItem playlist ) {

		// Create a task to save the details asynchronously
		AddPlaylistDetailsTask task = new NotifyLocalPlaylistDetailsTask( this, playlist, playlist );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	//------------------------------------------------------------------------

	public Cursor getPlaylistsCursor( String sort ) {
		return PlaylistsTable.queryAllSorted( database, sort );
	}

	//------------------------------------------------------------------------

	public ArrayList<PlaylistItem> getLocalPlaylists( int limit ) {
		ArrayList<PlaylistItem> items = new ArrayList<PlaylistItem>();
		Cursor cursor = PlaylistsTable.queryOnHomeScreen( database, "identifier" );
		PlaylistItem item;
		if (cursor.moveToFirst()) {
			do {
				// Add the item to the array
				item = PlaylistsTable.fromCursor( cursor );
				if (item != null)
					items.add( item );
				
			} while (cursor.moveToNext() && items.size() < limit);
		}
		cursor.close();
		
		return items;
	}

	//------------------------------------------------------------------------

	public Cursor getAllVaultItemsCursor( String sort ) {
		// UNION (not UNION ALL) drops rows that are identical across the seven vault queries. The
		// sort text is placed verbatim after ORDER BY and orders the combined result.
		String query = String.format( "%s UNION %s UNION %s UNION %s UNION %s UNION %s UNION %s ORDER BY %s", VaultAlbumDao.buildJoinQuery( null ), VaultChartTable.buildQuery( null ), VaultLocalChartTable.buildQuery( null ), VaultDiaryTable.buildQuery( null ), VaultPlaylistTable.buildQuery( null ), VaultRewardTable.buildQuery( null ), VaultHeroPlaylistTable.buildQuery( null ), sort );
		// The caller owns the returned cursor and must close it.
		return database.rawQuery( query, null );
	}
	
	//------------------------------------------------------------------------

	public Cursor getAllFavouritesCursor( String sort ) {
		// The seven favourite queries are combined the same way, and the sort string orders the
		// whole union.
		String query = String.format( "%s UNION %s UNION %s UNION %s UNION %s UNION %s UNION %s ORDER BY %s", FavouriteAlbumsTable.buildJoinQuery( null ), FavouriteChartsTable.buildJoinQuery( null ), FavouriteLocalChartsTable.buildJoinQuery( null ), FavouriteDiariesTable.buildJoinQuery( null ), FavouritePlaylistsTable.buildJoinQuery( null ), FavouriteRewardsTable.buildJoinQuery( null ), FavouriteHeroPlaylistsTable.buildJoinQuery( null ), sort );
		return database.rawQuery( query, null );
	}
	
	//------------------------------------------------------------------------
	
	public Cursor getCursorByType( long identifier, String type ) {
		Cursor cursor = null;
		// The type strings are matched exactly and case-sensitively. Any other value returns null,
		// so callers must handle a null cursor.
		if (type.compareTo( "Albums" ) == 0)
			cursor = getAlbumTracksCursor( identifier );
		else if (type.compareTo( "Charts" ) == 0)
			cursor = getChartTracksCursor( identifier );
		else if (type.compareTo( "LocalCharts" ) == 0)
			cursor = getLocalChartTracksCursor( identifier );
		else if (type.compareTo( "Diaries" ) == 0)
			cursor = getDiaryTracksCursor( identifier );
		else if (type.compareTo( "Playlists" ) == 0)
			cursor = getLocalPlaylistTracksCursor( identifier );
		else if (type.compareTo( "Rewards" ) == 0)
			cursor = getRewardTracksCursor( identifier );
		else if (type.compareTo( "HeroPlaylists" ) == 0)
			cursor = getHeroPlaylistTracksCursor( identifier );
		return cursor;
	}
	
	//------------------------------------------------------------------------
	
	public void deleteVaultAlbum( long albumId ) {
		VaultAlbumDao.deleteByIdentifier( database, albumId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteVaultChart( long chartId ) {
		VaultChartTable.deleteByIdentifier( database, chartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteVaultLocalChart( long localChartId ) {
		VaultLocalChartTable.deleteByIdentifier( database, localChartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteVaultDiary( long diaryId ) {
		VaultDiaryTable.deleteByIdentifier( database, diaryId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteVaultPlaylist( long playlistId ) {
		VaultPlaylistTable.deleteByIdentifier( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteVaultHeroPlaylist( long playlistId ) {
		VaultHeroPlaylistTable.deleteByIdentifier( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteVaultReward( long rewardId ) {
		VaultRewardTable.deleteByIdentifier( database, rewardId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteFavouriteAlbum( long albumId ) {
		FavouriteAlbumsTable.deleteByIdentifier( database, albumId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteFavouriteChart( long chartId ) {
		FavouriteChartsTable.deleteByIdentifier( database, chartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteFavouriteLocalChart( long localChartId ) {
		FavouriteLocalChartsTable.deleteByIdentifier( database, localChartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteFavouriteDiary( long diaryId ) {
		FavouriteDiariesTable.deleteByIdentifier( database, diaryId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteFavouriteLocalPlaylist( long playlistId ) {
		FavouritePlaylistsTable.deleteByIdentifier( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteFavouriteHeroPlaylist( long playlistId ) {
		FavouriteHeroPlaylistsTable.deleteByIdentifier( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteFavouriteReward( long rewardId ) {
		FavouriteRewardsTable.deleteByIdentifier( database, rewardId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteAlbum( long albumId ) {
		AlbumTable.deleteByIdentifier( database, albumId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteAlbumTracks( long albumId ) {
		AlbumTracksTable.deleteByAlbum( database, albumId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteChart( long chartId ) {
		ChartTable.deleteByIdentifier( database, chartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteChartTracks( long chartId ) {
		ChartTrackTable.deleteByChart( database, chartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteLocalChart( long localChartId ) {
		LocalChartDao.deleteByIdentifier( database, localChartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteLocalChartTracks( long localChartId ) {
		LocalChartTrackTable.deleteByChart( database, localChartId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteDiary( long diaryId ) {
		DiaryTable.deleteByIdentifier( database, diaryId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteDiaryTracks( long diaryId ) {
		DiaryTrackTable.deleteByDiary( database, diaryId );
	}
	
	//------------------------------------------------------------------------
	
	public void deletePlaylist( long playlistId ) {
		PlaylistsTable.deleteByIdentifier( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deletePlaylistTracks( long playlistId ) {
		PlaylistTrackDao.deleteByPlaylist( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteHeroPlaylist( long playlistId ) {
		HeroPlaylistDao.deleteByIdentifier( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteHeroPlaylistTracks( long playlistId ) {
		HeroPlaylistTrackDao.deleteByPlaylist( database, playlistId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteReward( long rewardId ) {
		RewardDao.deleteByIdentifier( database, rewardId );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteRewardTracks( long rewardId ) {
		RewardTrackDao.deleteByReward( database, rewardId );
	}
	
	//------------------------------------------------------------------------
	
	public void saveVaultAlbum( long identifier ) {
		
		// Get the item
    	AlbumItem item = getVaultAlbum( identifier );
		// An existing vault row is updated and a missing one is inserted. Presence is checked
		// through the vault album query.
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Vault album %d exists in the database so updating", identifier ) );
			VaultAlbumDao.updateAlbum( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Vault album %d not found in database so adding", identifier ) );
			VaultAlbumDao.insertAlbum( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveVaultChart( long identifier ) {
		
		// Get the item
		ChartItem item = getVaultChart( identifier );
		// An existing vault row is updated, otherwise one is inserted for this id.
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Vault chart %d exists in the database so updating", identifier ) );
			VaultChartTable.updateRow( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Vault chart %d not found in database so adding", identifier ) );
			VaultChartTable.insertRow( database, identifier );
		}
	}
	
	//------------------------------------------------------------------------
	
	public void saveVaultLocalChart( long identifier ) {
		
		// Get the item
		LocalChartItem item = getVaultLocalChart( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Vault local chart %d exists in the database so updating", identifier ) );
			VaultLocalChartTable.updateRow( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Vault local chart %d not found in database so adding", identifier ) );
			VaultLocalChartTable.insertRow( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveVaultDiary( long identifier ) {
		
		// Get the item
		DiaryItem item = getVaultDiary( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Vault diary %d exists in the database so updating", identifier ) );
			VaultDiaryTable.updateRow( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Vault diary %d not found in database so adding", identifier ) );
			VaultDiaryTable.insertRow( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveVaultPlaylist( long identifier ) {
		
		// Get the item
		PlaylistItem item = getVaultLocalPlaylist( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Vault playlist %d exists in the database so updating", identifier ) );
			VaultPlaylistTable.updateRow( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Vault playlist %d not found in database so adding", identifier ) );
			VaultPlaylistTable.insertRow( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveVaultHeroPlaylist( long identifier ) {
		
		// Get the item
		HeroPlaylistItem item = getVaultHeroPlaylist( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Vault Hero playlist %d exists in the database so updating", identifier ) );
			VaultHeroPlaylistTable.updateRow( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Vault Hero playlist %d not found in database so adding", identifier ) );
			VaultHeroPlaylistTable.insertRow( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveVaultReward( long identifier ) {
		
		// Get the item
		RewardItem item = getVaultReward( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Vault reward %d exists in the database so updating", identifier ) );
			VaultRewardTable.updateRow( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Vault reward %d not found in database so adding", identifier ) );
			VaultRewardTable.insertRow( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveFavouriteAlbum( long identifier ) {
		
		// Get the item
		AlbumItem item = getFavouriteAlbum( identifier );
		// Presence comes from the favourites table query, so the update branch runs only when a
		// favourite row already exists.
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Favourite album %d exists in the database so updating", identifier ) );
			FavouriteAlbumsTable.updateFavourite( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Favourite album %d not found in database so adding", identifier ) );
			FavouriteAlbumsTable.insertFavourite( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveFavouriteChart( long identifier ) {
		
		// Get the item
		ChartItem item = getFavouriteChart( identifier );
		// The favourite lookup decides between update and insert for this chart id.
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Favourite chart %d exists in the database so updating", identifier ) );
			FavouriteChartsTable.updateFavourite( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Favourite chart %d not found in database so adding", identifier ) );
			FavouriteChartsTable.insertFavourite( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveFavouriteLocalChart( long identifier ) {
		
		// Get the item
		LocalChartItem item = getFavouriteLocalChart( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Favourite local chart %d exists in the database so updating", identifier ) );
			FavouriteLocalChartsTable.updateFavourite( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Favourite local chart %d not found in database so adding", identifier ) );
			FavouriteLocalChartsTable.insertFavourite( database, identifier );
		}
	}
	
	//------------------------------------------------------------------------
	
	public void saveFavouriteDiary( long identifier ) {
		
		// Get the item
		DiaryItem item = getFavouriteDiary( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Favourite diary %d exists in the database so updating", identifier ) );
			FavouriteDiariesTable.updateFavourite( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Favourite diary %d not found in database so adding", identifier ) );
			FavouriteDiariesTable.insertFavourite( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveFavouritePlaylist( long identifier ) {
		
		// Get the item
		PlaylistItem item = getFavouriteLocalPlaylist( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Favourite playlist %d exists in the database so updating", identifier ) );
			FavouritePlaylistsTable.updateFavourite( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Favourite playlist %d not found in database so adding", identifier ) );
			FavouritePlaylistsTable.insertFavourite( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveFavouriteHeroPlaylist( long identifier ) {
		
		// Get the item
		HeroPlaylistItem item = getFavouriteHeroPlaylist( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Favourite playlist %d exists in the database so updating", identifier ) );
			FavouriteHeroPlaylistsTable.updateFavourite( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Favourite playlist %d not found in database so adding", identifier ) );
			FavouriteHeroPlaylistsTable.insertFavourite( database, identifier );
		}
	}

	//------------------------------------------------------------------------
	
	public void saveFavouriteReward( long identifier ) {
		
		// Get the item
		RewardItem item = getFavouriteReward( identifier );
		if (item != null) {
			Logger.debug( "DatabaseManager", String.format( "Favourite reward %d exists in the database so updating", identifier ) );
			FavouriteRewardsTable.updateFavourite( database, identifier );
		}
		else {
			Logger.debug( "DatabaseManager", String.format( "Favourite reward %d not found in database so adding", identifier ) );
			FavouriteRewardsTable.insertFavourite( database, identifier );
		}
	}
	
	//------------------------------------------------------------------------
	
	public ArrayList<Playlist> getHistory( int limit ) {
		ArrayList<Playlist> items = new ArrayList<Playlist>();
		Cursor cursor = getAllVaultItemsCursor( "name" );
		Playlist item;
		if (cursor.moveToFirst()) {
			do {
				// Get the details of the item
				long identifier = cursor.getLong( cursor.getColumnIndexOrThrow( "identifier" ) );
				String type = cursor.getString( cursor.getColumnIndexOrThrow( "type" ) );
				
				// Get the related item
				item = ApiManager.getInstance().getStoredTracklist( identifier, type );
				if (item != null && item.isComplete())
					items.add( item );
				
			} while (cursor.moveToNext() && items.size() < limit);
		}
		cursor.close();
		
		return items;
	}
	
	//------------------------------------------------------------------------

	public void removeHistoryItem( UserActivity item ) {
		synchronized( this.lock ) {
			this.deleteHistory( item );
		}
	}
	
	//------------------------------------------------------------------------

	public void saveHistoryEntry( ActivityType type, long userId, Date activityTime, long count ) {
		synchronized( this.lock ) {
			
			// Check if we need to update an existing entry
			UserActivity item = UserActivityDao.findByTypeUserAndDate( database, type, userId, activityTime );
			// An existing entry for the same type, user and date is adjusted in place rather
			// than adding a second row.
			if (item != null) {
				
				// Increase the count
				item.increaseCount( count );
				
				// Check if we should delete or update the entry
				if (item.getCount() == 0)
					this.deleteHistory( item );
				else
					this.updateHistory( item );
			}
			else {
				
				// Add the item
				item = new UserActivity( type, count, userId );
				item.setDate( activityTime );
				saveHistory( item );
			}
		}
	}

	//------------------------------------------------------------------------

	public void saveHistoryEntryWithCount( ActivityType type, long userId, Date activityTime, long contentId, long count ) {
		synchronized( this.lock ) {
			
			// Check if we need to update an existing entry
			UserActivity item = UserActivityDao.findByTypeUserDateAndContent( database, type, userId, activityTime, contentId );
			// Matching also uses the content id here, so entries that differ only in it stay separate rows.
			if (item != null) {
				
				// Increase the count
				item.increaseCount( count );
				
				// Check if we should delete or update the entry
				if (item.getCount() == 0)
					this.deleteHistory( item );
				else
					this.updateHistory( item );
			}
			else {
				
				// Add the item
				item = new UserActivity( type, count, userId );
				item.setContentId( contentId );
				item.setDate( activityTime );
				this.saveHistory( item );
			}
		}
	}

	//------------------------------------------------------------------------

	public void saveHistoryEntryWithName( ActivityType type, long userId, Date activityTime, long contentId, String name, long count ) {
		synchronized( this.lock ) {
			
			// Check if we need to update an existing entry
			UserActivity item = UserActivityDao.findByTypeUserDateContentAndSetting( database, type, userId, activityTime, contentId, name );
			// Matching also includes the setting name, so the same content under different names
			// is tracked separately.
			if (item != null) {
				
				// Increase the count
				item.increaseCount( count );
				
				// Check if we should delete or update the entry
				if (item.getCount() == 0)
					this.deleteHistory( item );
				else
					this.updateHistory( item );
			}
			else {
				
				// Add the item
				item = new UserActivity( type, count, userId );
				item.setContentId( contentId );
				item.setSetting( name );
				item.setDate( activityTime );
				this.saveHistory( item );
			}
		}
	}

	//------------------------------------------------------------------------

	public void saveHistoryEntryWithText( ActivityType type, long userId, Date activityTime, String setting ) {
		// Delegates with a count of 0, which adds a new entry without looking for an existing one.
		saveHistoryEntryWithTextAndCount( type, userId, activityTime, setting, 0 );
	}
	
	//------------------------------------------------------------------------

	public void saveHistoryEntryWithTextAndCount( ActivityType type, long userId, Date activityTime, String setting, long count ) {
		synchronized( this.lock ) {
				
			// Add the item
			UserActivity item = new UserActivity( type, count, userId );
			item.setDate( activityTime );
			item.setSetting( setting );
			this.saveHistory( item );
		}
	}

	//------------------------------------------------------------------------

	public Cursor getHistoryCursor( long objectId, String type, long recentInSeconds ) {
		// The caller owns and must close the returned cursor.
		return EventTable.queryRecentEvents( database, objectId, type, recentInSeconds );
	}

	//------------------------------------------------------------------------

	public Cursor getHistoryCursorByUser( long userId ) {		
		return UserActivityDao.queryByUser( database, userId );
	}

	//------------------------------------------------------------------------

	public void updateHistoryCount( long id, long count ) {
		synchronized( this.lock ) {
			
			// Get the item from the history
			UserActivity item = UserActivityDao.queryById( database, id );
			// An unknown id is ignored and nothing is written.
			if (item != null) {
				
				// Increase the count
				item.increaseCount( count );
				
				// Check if we should delete or update the entry
				if (item.getCount() == 0)
					this.deleteHistory( item );
				else
					this.updateHistory( item );
			}
		}
	}

	//------------------------------------------------------------------------

	private void saveHistory( UserActivity item ) {
		UserActivityDao.insertActivity( database, item );
	}
	
	//------------------------------------------------------------------------
	
	private void updateHistory( UserActivity item ) {
		UserActivityDao.updateActivity( database, item );
	}
	
	//------------------------------------------------------------------------
	
	public void deleteHistory( UserActivity item ) {
		// Public, so callers outside the lock can reach it. removeHistoryItem wraps it in the
		// lock.
		UserActivityDao.deleteById( database, item.getId() );
	}
	
	//------------------------------------------------------------------------
	
	public void saveHomeScreenAsync( ArrayList<AlbumItem> albums, ArrayList<ChartItem> charts, ArrayList<DiaryItem> diaries, ArrayList<PlaylistItem> playlists ) {
		
		// Create a task to save the items asynchronously
		AddHomeScreenTask task = new NotifyHomeScreenTask( this, albums, charts, diaries, playlists, albums, charts, diaries, playlists );
		
		// Check the device version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			task.execute();
	    else
	    	task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
	
	//------------------------------------------------------------------------
	
	public void updateCharts( ArrayList<ChartItem> items ) {
		// The lock is held for the whole batch, so readers of the lock never see half of a batch
		// saved.
		synchronized( this.lock ) {
			for (int i = 0; i < items.size(); i++)
				this.saveChart( items.get( i ) );
		}
	}
	
	//------------------------------------------------------------------------
	
	public void updateAlbums( ArrayList<AlbumItem> items ) {
		// The whole album batch is saved under one hold of the lock.
		synchronized( this.lock ) {
			for (int i = 0; i < items.size(); i++)
				this.saveAlbum( items.get( i ) );
		}
	}
	
	//------------------------------------------------------------------------
	
	public void updateDiaries( ArrayList<DiaryItem> items ) {
		// The whole diary batch is saved under one hold of the lock.
		synchronized( this.lock ) {
			for (int i = 0; i < items.size(); i++)
				this.saveDiary( items.get( i ) );
		}
	}
	
	//------------------------------------------------------------------------
	
	public void updateLocalPlaylists( ArrayList<PlaylistItem> items ) {
		// The whole playlist batch is saved under one hold of the lock.
		synchronized( this.lock ) {
			for (int i = 0; i < items.size(); i++)
				this.saveLocalPlaylist( items.get( i ) );
		}
	}
	
	//------------------------------------------------------------------------
	
	public Cursor getAlbumTracksCursor( long identifier ) {
       	return AlbumTracksTable.queryByAlbum( database, identifier );
	}

	//------------------------------------------------------------------------
	
	public TrackItem getTrack( long identifier ) {
    	Cursor cursor = TrackDao.queryByIdentifier( database, identifier );
    	TrackItem item = null;
		// Returns null when no track row has this id.
		if (cursor.moveToFirst())
			item = TrackDao.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public AlbumItem getAlbum( long identifier ) {
		
		// Get the item
		Cursor cursor = AlbumTable.queryByIdentifier( database, identifier );
		AlbumItem item = null;
		// Returns null when the album row is missing, and in that case no track query is made.
		if (cursor.moveToFirst())
			item = AlbumTable.fromCursor( cursor );
    	cursor.close();
    	
    	// Check if the item was found
    	if (item != null) {

    		// Collect the tracks into an array
        	ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

    		// Get a cursor for the associated tracks
        	cursor = AlbumTracksTable.queryByAlbum( database, identifier );
    		// Tracks come back in the order the album link query returns them.
    		if (cursor.moveToFirst()) {
    			do {
    				
    				// Add the track to the array
    				TrackItem track = TrackDao.fromCursor( cursor );
    				if (track != null)
    					tracks.add( track );

    			} while (cursor.moveToNext());
    		}
        	cursor.close();

        	// Add the tracks to the item
        	item.setTracks( tracks );
    	}
    	
    	return item;
	}

	//------------------------------------------------------------------------
	
	public Cursor getAlbumsCursor( String sort ) {
		return AlbumTable.queryAll( database, sort );
	}

	//------------------------------------------------------------------------
	
	public AlbumItem getVaultAlbum( long identifier ) {
    	// Reads through the vault album query, so only albums with a vault row are returned.
    	Cursor cursor = VaultAlbumDao.queryAlbumsByIdentifier( database, identifier );
    	AlbumItem item = null;
		if (cursor.moveToFirst())
			item = AlbumTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public ChartItem getVaultChart( long identifier ) {
    	Cursor cursor = VaultChartTable.queryByIdentifier( database, identifier );
    	ChartItem item = null;
		if (cursor.moveToFirst())
			item = ChartTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public LocalChartItem getVaultLocalChart( long identifier ) {
    	Cursor cursor = VaultLocalChartTable.queryByIdentifier( database, identifier );
    	LocalChartItem item = null;
		if (cursor.moveToFirst())
			item = LocalChartDao.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public DiaryItem getVaultDiary( long identifier ) {
    	Cursor cursor = VaultDiaryTable.queryByIdentifier( database, identifier );
    	DiaryItem item = null;
		if (cursor.moveToFirst())
			item = DiaryTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public PlaylistItem getVaultLocalPlaylist( long identifier ) {
    	Cursor cursor = VaultPlaylistTable.queryByIdentifier( database, identifier );
    	PlaylistItem item = null;
		if (cursor.moveToFirst())
			item = PlaylistsTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public HeroPlaylistItem getVaultHeroPlaylist( long identifier ) {
    	Cursor cursor = VaultHeroPlaylistTable.queryByIdentifier( database, identifier );
    	HeroPlaylistItem item = null;
		if (cursor.moveToFirst())
			item = HeroPlaylistDao.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public RewardItem getVaultReward( long identifier ) {
    	Cursor cursor = VaultRewardTable.queryByIdentifier( database, identifier );
    	RewardItem item = null;
		if (cursor.moveToFirst())
			item = RewardDao.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public Genre getGenre( long identifier ) {
    	Cursor cursor = GenreTable.queryByIdentifier( database, identifier );
		Genre item = null;
    	// Only the first row for the id is read.
    	if (cursor.moveToFirst())
			item = GenreTable.fromCursor( cursor );

    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public NewsItem getNews( long identifier ) {
    	Cursor cursor = NewsTable.queryByIdentifier( database, identifier );
		NewsItem item = null;
    	if (cursor.moveToFirst())
			item = NewsTable.fromCursor( cursor );

    	cursor.close();
    	return item;
	}

	//------------------------------------------------------------------------
	
	public AlbumItem getFavouriteAlbum( long identifier ) {
    	Cursor cursor = FavouriteAlbumsTable.queryByIdentifier( database, identifier );
    	AlbumItem item = null;
		if (cursor.moveToFirst())
			item = AlbumTable.fromCursor( cursor );
    	
    	cursor.close();
    	return item;
	}
}
