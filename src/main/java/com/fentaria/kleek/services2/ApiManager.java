/*
 * Routes every server request and response for the app's content, account and download features
 * through one lazily created instance. Public request methods hand work to a RestManager. Its
 * onSuccess and onError callbacks either save results through DatabaseManager's async save methods
 * or notify listener lists directly, and DatabaseManager's synced callbacks then pass the stored
 * data to the matching listeners. A set of request-type names stops a second list request of the
 * same type from being sent until its synced or error callback removes the name. Requests that
 * fail with an authentication error code are parked and replayed after the next successful login.
 * Stored user, credentials, push id, territory and quality settings are read from
 * SharedPreferences when the instance is built, and two DownloadManager caches serve images and
 * tracks, with track download events passed on to TrackListeners.
 */
package com.fentaria.kleek.services2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fentaria.common.ListenerList;
import com.fentaria.kleek.KleekApplication;
import com.fentaria.kleek.cache.CacheEntry;
import com.fentaria.kleek.cache.DownloadListener;
import com.fentaria.kleek.cache.DownloadManager;
import com.fentaria.kleek.cache.DownloadRequest;
import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.config.ServerEnvironment;
import com.fentaria.kleek.database.ContentSyncListener;
import com.fentaria.kleek.database.DatabaseManager;
import com.fentaria.kleek.database.EventTable;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.model.DatedEntity;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.Genre;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.GuestUser;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.TrackItem;
import com.fentaria.kleek.model.User;
import com.fentaria.kleek.model.UserActivity;
import com.fentaria.kleek.request.AlbumDetailsMethod;
import com.fentaria.kleek.request.AlbumsMethod;
import com.fentaria.kleek.request.ChartDetailsMethod;
import com.fentaria.kleek.request.ChartsMethod;
import com.fentaria.kleek.request.CompetitionMethod;
import com.fentaria.kleek.request.DiariesMethod;
import com.fentaria.kleek.request.DiaryDetailsMethod;
import com.fentaria.kleek.request.EnterCompetitionMethod;
import com.fentaria.kleek.request.ForgotPasswordMethod;
import com.fentaria.kleek.request.GenresMethod;
import com.fentaria.kleek.request.GetDownloadUrlMethod;
import com.fentaria.kleek.request.HeroPlaylistDetailsMethod;
import com.fentaria.kleek.request.HeroPlaylistsMethod;
import com.fentaria.kleek.request.HomeScreenMethod;
import com.fentaria.kleek.request.LocalChartDetailsMethod;
import com.fentaria.kleek.request.LocalChartsMethod;
import com.fentaria.kleek.request.LoginUserMethod;
import com.fentaria.kleek.request.ManagerListener;
import com.fentaria.kleek.request.NewsDetailsRequest;
import com.fentaria.kleek.request.NewsListRequest;
import com.fentaria.kleek.request.PlaylistDetailsRequest;
import com.fentaria.kleek.request.PlaylistsRequest;
import com.fentaria.kleek.request.PostUserActivityMethod;
import com.fentaria.kleek.request.RecordPlaybackForRewardsMethod;
import com.fentaria.kleek.request.RegisterUserMethod;
import com.fentaria.kleek.request.RestException;
import com.fentaria.kleek.request.RestManager;
import com.fentaria.kleek.request.RestMethod;
import com.fentaria.kleek.request.RewardDetailsMethod;
import com.fentaria.kleek.request.RewardsMethod;
import com.fentaria.kleek.request.StatusMethod;
import com.fentaria.kleek.request.TerritoriesMethod;
import com.fentaria.kleek.request.UserAccountMethod;
import com.fentaria.kleek.util.AnalyticsTracker;
import com.fentaria.kleek.util.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.message.AbstractHttpMessage;
import org.json.JSONObject;

/**
 * Implements the three callback interfaces so one object receives request outcomes from the REST
 * client, data-synced events from the database and per-request events from track downloads; the
 * constructor registers it with the first two, and downloadTrack attaches it to each track
 * request.
 */
public class ApiManager implements DownloadListener, ContentSyncListener, ManagerListener {

	/**
	 * Built on the first getInstance call; the constructor takes the application context from
	 * KleekApplication, so that instance must already exist at that point.
	 */
	private static ApiManager instance = null;
	public static ApiManager getInstance() {
		if (instance == null)
			instance = new ApiManager();
		return instance;
	}

	/**
	 * readServerAddress looks this key up in the default shared preferences, and updateEnvironment
	 * reads it again whenever the client switches back to the Live environment.
	 */
	public static final String SERVER_ADDRESS_KEY = "ServerAddress";	// Live server address preference (tests point it at a local server)

	/**
	 * canSkipTrack refuses a skip once this many skips fall inside the shortCacheTtl window: with
	 * six skips in the last hour a seventh is refused until the oldest of them is more than an
	 * hour old.
	 */
	private final int skipLimit = 6;		// Maximum number of tracks that can be skipped in a skip window
	private final int countLimit = 6;
	/**
	 * Expressed in seconds: the database history query takes it as is, while getSkipLockoutSeconds
	 * multiplies it by 1000 to work in milliseconds.
	 */
	private final long shortCacheTtl = 60 * 60;			// (1 hour) Maximum acceptable age for skip trackers
	private final long longCacheTtl = 60 * 60 * 24;		// (24 hours)

	/**
	 * Held weakly, and every preference read and write goes through getContext() to dereference
	 * it.
	 */
	private WeakReference<Context> contextRef;
	private ListenerList<HomeContentListener> homeContentListeners;			// Home screen listeners
	private ListenerList<CompetitionListener> competitionListeners;		// Competition listeners
	private ListenerList<ContentListListener> listListeners;			// Content list listeners
	private ListenerList<GenreListener> genreListeners;
	private ListenerList<NewsListListener> newsListListeners;	// News list listeners
	private ListenerList<TerritoryListener> territoryListeners;		// Territory listeners
	/**
	 * Receives the synced callbacks for single tracklists from the database and the onItemFailed
	 * calls that onError raises for failed detail requests.
	 */
	private ListenerList<TracklistListener> detailListeners;	// Content detail listeners
	private ListenerList<NewsItemListener> newsItemListeners;	// News item listeners
	private ListenerList<StatusListener> statusListeners;
	private ListenerList<ActivityListener> activityListeners;		// Playback / activity listeners
	private ListenerList<LoginListener> loginListeners;		// Register / login listeners
	private ListenerList<DownloadUrlListener> downloadUrlListeners;	// Download url listeners
	/**
	 * Receives progress, finish and start notices relayed from DownloadRequest callbacks, and the
	 * queue-changed notice sent by downloadTrack.
	 */
	private ListenerList<TrackListener> trackListeners;			// Download track listeners

	/**
	 * Guards pendingRequests only; retryPendingRequests, clearPendingRequests and onError all take
	 * it before touching the list.
	 */
	private final Object pendingLock = new Object();
	/**
	 * Requests that failed with an authentication error code; onError adds them,
	 * retryPendingRequests replays them after a login succeeds, and clearPendingRequests discards
	 * them on logout or a failed login.
	 */
	private ArrayList<RestMethod> pendingRequests = new ArrayList<RestMethod>();
	/**
	 * Keys are class simple names, so all requests of one class count as one type:
	 * requestNewsDetails(7) sends nothing while an earlier requestNewsDetails(5) is still
	 * outstanding.
	 */
	private HashSet<String> pendingRequestTypes;	// Pending request types - to prevent duplicate requests
	/**
	 * Supplies the connection type and holds the network listeners added through
	 * addNetworkListener.
	 */
	private NetworkManager networkManager;

	private RestManager apiClient;			// HTTP request manager
	private DatabaseManager contentStore;		// Database access object
	private DownloadManager imageCache;			// Image download manager
	private DownloadManager musicCache;			// Music download manager

	// Login data - should be in a secure keychain
	private LoginProvider loginType = LoginProvider.Local;	// Login method
	private String username = "";							// User name
	private String password = "";							// Password
	private String key = "";								// Key
	private String pushId = "";								// Notification id
	/**
	 * getUserId, isLoggedIn, isAnonymous and the header builders all read this under userLock.
	 */
	private User user = null;								// Examine to determine login state
	/**
	 * Kept in step with user.getUserId() when a user is loaded from preferences or logged in, and
	 * sent as-is with reward, competition and playback requests.
	 */
	private String userId = "";								// Server assigned user id (as string)
	/**
	 * Guards user and userId together so a reader never sees one of them updated without the
	 * other.
	 */
	private final Object userLock = new Object();

	/**
	 * Starts as Live to match the base URL the constructor reads from preferences;
	 * updateEnvironment changes it from the user name prefix.
	 */
	private ServerEnvironment environment = ServerEnvironment.Live;
	/**
	 * Set and read only through setRefreshing and isRefreshing; nothing in this class changes it
	 * on its own.
	 */
	private boolean refreshing = false;
	private boolean autoRefresh = true;

	// private constructor - prevent direct object creation
	private ApiManager() {

		// The application context outlives any activity, which is why it is what the weak
		// reference holds.
		Context context = KleekApplication.getInstance().getApplicationContext();
		this.contextRef = new WeakReference<Context>(context);

		// Initialise listeners and event handlers
		this.homeContentListeners = new ListenerList<HomeContentListener>();
		this.competitionListeners = new ListenerList<CompetitionListener>();
		this.listListeners = new ListenerList<ContentListListener>();
		this.genreListeners = new ListenerList<GenreListener>();
		this.newsListListeners = new ListenerList<NewsListListener>();
		this.territoryListeners = new ListenerList<TerritoryListener>();
		this.detailListeners = new ListenerList<TracklistListener>();
		this.newsItemListeners = new ListenerList<NewsItemListener>();
		this.statusListeners = new ListenerList<StatusListener>();
		this.activityListeners = new ListenerList<ActivityListener>();
		this.loginListeners = new ListenerList<LoginListener>();
		this.downloadUrlListeners = new ListenerList<DownloadUrlListener>();
		this.trackListeners = new ListenerList<TrackListener>();

		// Create RESTful Web service API client - default environment
		this.apiClient = new RestManager(this.readServerAddress(context));
		// Registers this object for onSuccess and onError, which carry every request outcome
		// handled below.
		this.apiClient.addListener(this);
		
		// Create the content database manager and set the event handler
		this.contentStore = new DatabaseManager(context);
		// Registers this object for the synced callbacks that DatabaseManager raises after each
		// async save.
		this.contentStore.addListener(this);

		// Download managers for images and audio clips
		String imageCachePath = context.getCacheDir().getAbsolutePath() + "/ImageCache";
		this.imageCache = new DownloadManager(context, imageCachePath, 4);
		String musicCachePath = context.getCacheDir().getAbsolutePath() + "/MusicCache";
		this.musicCache = new DownloadManager(context, musicCachePath, 1);
		// Created here but filled only by the request methods, so no request type is blocked until
		// one has been sent.
		this.pendingRequestTypes = new HashSet<String>();
		
		// Create synchronisation and download managers
		this.networkManager = new NetworkManager(context);
		
		// Open the music cache
		this.openMusicCache();

		// Load user name, password and key - should be stored in a keychain
		this.loadUser();
		// Must run before updateEnvironment on the next line, which reads the username that this
		// call loads.
		this.loadCredentials();
		// With a stored user name that has no environment prefix this leaves the Live address in
		// place; a prefixed name moves the client to the staging address before any request is
		// sent.
		this.updateEnvironment(username);
	}

	private Context getContext() {
		return this.contextRef.get();
	}

	/**
	 * Returns one value for Live and another for every other environment; both header builders
	 * send it as X-IMI-AUTHKEY.
	 */
	private String getAuthKey() {
		return this.getEnvironment() == ServerEnvironment.Live ? "LIVE_AUTH_KEY" : "STAGING_AUTH_KEY";
	}

	/**
	 * Falls back to the built-in Live address when no address has been stored under
	 * SERVER_ADDRESS_KEY.
	 */
	private String readServerAddress(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(SERVER_ADDRESS_KEY, "https://api.content-host.example/DavinciAPI_v364/ContentService/davinci");
	}

	/**
	 * Falls back to a built-in territory id when none has been stored; setTerritoryId compares the
	 * new id with this value to decide whether to reset content.
	 */
	private String readTerritoryId(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String territory = preferences.getString("TerritoryId", "227");
		return territory;
	}

	/**
	 * commit() writes the preference synchronously on the calling thread and returns only once the
	 * write is done.
	 */
	private void writeTerritoryId(Context context, String territoryId)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("TerritoryId", territoryId);
		editor.commit();
	}

	/**
	 * Defaults to "Low" when unset; getStreamHeaders sends the value as X-IMI-QUALITY.
	 */
	private String readStreamQuality(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String quality = preferences.getString("StreamAudioQuality", "Low");
		return quality;
	}

	/**
	 * Only the next set of stream headers picks up the change; nothing is re-requested here.
	 */
	private void writeStreamQuality(Context context, String quality)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("StreamAudioQuality", quality);
		editor.commit();
	}

	/**
	 * Kept under a separate key from the stream quality so the two can differ; addDownloadHeaders
	 * sends this one.
	 */
	private String readDownloadQuality(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String quality = preferences.getString("DownloadAudioQuality", "Low");
		return quality;
	}

	/**
	 * Affects downloads whose headers are built after the write, through addDownloadHeaders.
	 */
	private void writeDownloadQuality(Context context, String quality)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("DownloadAudioQuality", quality);
		editor.commit();
	}

	/**
	 * Each notify helper walks trackListeners in order and skips null entries instead of stopping
	 * on them.
	 */
	private void notifyTrackDownloadStarted(TrackItem track) {
		for (TrackListener l : this.trackListeners) {
			if (l != null) l.onTrackDownloadStarted(track);
		}
	}

	private void notifyTrackDownloadFinished(TrackItem track, boolean success) {
		for (TrackListener l : this.trackListeners) {
			if (l != null) l.onTrackDownloadFinished(track, success);
		}
	}

	private void notifyTrackDownloadProgress(TrackItem track, int progress, long received, long total) {
		for (TrackListener l : this.trackListeners) {
			if (l != null) l.onTrackDownloadProgress(track, progress, received, total);
		}
	}

	/**
	 * Writes ten sample diaries straight into the database; every diary shares the same ten-track
	 * list, and "%2d" pads single digits, so track 3 is titled "Track  3".
	 */
	private void pushSampleDiaries() {

		ArrayList<DiaryItem> diaries = new ArrayList<DiaryItem>();
		ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

		for (int i = 0; i < 10; i++) {
			TrackItem track = new TrackItem();
			track.setId(i);
			track.setTitle(String.format("Track %2d", i));
			tracks.add(track);
		}

		for (int i = 0; i < 10; i++) {
			DiaryItem diary = new DiaryItem();
			diary.setId(i);
			diary.setDescription(String.format("Artist %2d", i));
			diary.setName(String.format("Diary %2d", i));
			diary.setDate(new Date());
			diary.setTracks(tracks);
			diaries.add(diary);
		}

		this.contentStore.updateDiaries(diaries);
	}

	/**
	 * Same pattern as the sample diaries, but each item is a local playlist with the description
	 * "Multiple", written through updateLocalPlaylists.
	 */
	private void pushSamplePlaylists() {

		ArrayList<PlaylistItem> playlists = new ArrayList<PlaylistItem>();
		ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

		for (int i = 0; i < 10; i++) {
			TrackItem track = new TrackItem();
			track.setId(i);
			track.setTitle(String.format("Track %2d", i));
			tracks.add(track);
		}

		for (int i = 0; i < 10; i++) {
			PlaylistItem playlist = new PlaylistItem();
			playlist.setId(i);
			playlist.setDescription("Multiple");
			playlist.setName(String.format("Playlist %2d", i));
			playlist.setDate(new Date());
			playlist.setTracks(tracks);
			playlists.add(playlist);
		}

		this.contentStore.updateLocalPlaylists(playlists);
	}

	/**
	 * Counts history rows for this id and event name inside the shortCacheTtl window and closes
	 * the cursor before returning: with 5 rows and a limit of 6 the result is true, and with 6
	 * rows it is false.
	 */
	private boolean isBelowEventLimit(long trackId, String name, int limit) {

		Cursor cursor = this.contentStore.getHistoryCursor(trackId, name, shortCacheTtl);
		int count = cursor.getCount();
		cursor.close();
		return count < limit;
	}

	/**
	 * Stamps the event with the current time, and every write also trims the event table through
	 * purgeOldEvents, so history never needs a separate cleanup call.
	 */
	private void recordEvent(long trackId, String name) {
		DatedEntity e = new DatedEntity(trackId, name, new Date());
		this.contentStore.addEvent(e);
		this.purgeOldEvents();
	}

	/**
	 * Removes the first non-empty environment suffix that matches the start of the name, ignoring
	 * case; with a suffix "ab", "AbJoe" becomes "Joe". A null name is returned unchanged, and a
	 * name with no matching suffix comes back as it was.
	 */
	private String stripEnvironmentPrefix(String userName) {

		// Need a mildly devious way of checking for environment variations without getting into a mess if one environment's prefix turns up as another environment prefix's substring

		if (userName != null) {
			// The order of ServerEnvironment.values() decides which suffix wins when more than one
			// matches the start of the name.
			for (ServerEnvironment env : ServerEnvironment.values() ) {
				String prefix = env.getSuffix();
				int length = prefix.length();
				if (length > 0 && userName.regionMatches(true, 0, prefix, 0, length))
					return userName.substring(length);
			}
		}
		return userName;
	}

	/**
	 * Picks the first environment whose non-empty suffix starts the upper-cased name; a null name
	 * becomes an empty string, matches nothing and yields Live.
	 */
	private ServerEnvironment getEnvironmentForUser(String userName) {

		String userNameUpper = userName != null ? userName.toUpperCase() : "";
		for (ServerEnvironment env : ServerEnvironment.values()) {
			if (env.getSuffix().length() > 0 && userNameUpper.startsWith(env.getSuffix()))
				return env;
		}
		return ServerEnvironment.Live;
	}


	/**
	 * Changes the REST base URL only when the switch crosses between Live and a non-Live
	 * environment; moving between two non-Live environments only updates the field, since both use
	 * the same staging address.
	 */
	private void updateEnvironment(String userName) {

		ServerEnvironment environment = this.getEnvironmentForUser(userName);
		// Compares against the field before it is reassigned at the end of the method, so this
		// test sees the previous environment.
		if ((environment == ServerEnvironment.Live) != (this.environment == ServerEnvironment.Live)) {
			String baseAddress = environment == ServerEnvironment.Live ? this.readServerAddress(this.getContext()) : "http://staging.content-host.example/DavinciAPI/ContentService/davinci";
			this.apiClient.setBaseUrl(baseAddress);
			// If last base address in preferences differs from new base address, clear database and music caches
			SharedPreferences preferences = this.getContext().getSharedPreferences("userprefs", Context.MODE_PRIVATE);
			String previousBaseAddress = preferences.getString("env", null);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("env", baseAddress);
			editor.commit();
			if (previousBaseAddress != null && !previousBaseAddress.equalsIgnoreCase(baseAddress)) {
				this.contentStore.initializeTables();
				this.musicCache.clearCache();
			}
		}

		// Assigned even when no URL change was needed, so later getAuthKey calls follow the most
		// recent user name.
		this.environment = environment;
	}

	/**
	 * Serialises only a real, non-guest user; for no user or a guest, putString receives null,
	 * which SharedPreferences treats as removing the "user" key.
	 */
	private void saveUser() {

		String userInfo = null;
		// The JSON is built under userLock, while the preference write happens after the lock is
		// released.
		synchronized (this.userLock) {
			if (this.user != null && !this.user.isGuest()) {
				JSONObject json = this.user.toJson();
				userInfo = json != null ? json.toString() : null;
			}
		}

		SharedPreferences preferences = this.getContext().getSharedPreferences("userprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user", userInfo);
		// apply() queues the disk write in the background, so this call does not wait for it.
		editor.apply();
	}

	/**
	 * Restores the push id and any stored user; a value that fails to parse is ignored, leaving
	 * user null and userId at its empty default.
	 */
	private void loadUser() {

		SharedPreferences preferences = this.getContext().getSharedPreferences("userprefs", Context.MODE_PRIVATE);
		String userInfo = preferences.getString("user", null);
		this.pushId = preferences.getString("pushid", "");
		if (userInfo != null) {
			try {
				JSONObject json = new JSONObject(userInfo);
				synchronized (this.userLock) {
					this.user = User.fromJson(json);
					this.userId = String.valueOf(this.user.getUserId());
				}
			}
			catch (Exception ex) {}
		}
	}

	/**
	 * The login type is stored as an enum ordinal and mapped back with LoginProvider.fromOrdinal,
	 * defaulting to Local.
	 */
	private void loadCredentials() {

		SharedPreferences preferences = this.getContext().getSharedPreferences("credprefs", Context.MODE_PRIVATE);
		this.loginType = LoginProvider.fromOrdinal(preferences.getInt("logintype", LoginProvider.Local.ordinal()));
		this.username = preferences.getString("username", "");
		this.password = preferences.getString("pword", "");
		this.key = preferences.getString("key", "");
	}

	/**
	 * Copies and empties the list under the lock and executes from the copy. A request that fails
	 * again with an authentication error can then be re-added by onError without changing the list
	 * being walked, and the lock is free while the requests go to the client.
	 */
	private void retryPendingRequests() {

		ArrayList<RestMethod> pendingCopy = null;
		synchronized (this.pendingLock) {
			if (this.pendingRequests.size() > 0) {
				pendingCopy = new ArrayList<RestMethod>(this.pendingRequests);
				this.pendingRequests.clear();
			}
		}

		if (pendingCopy != null) {
			for (RestMethod m : pendingCopy) {
				this.apiClient.execute(m);
			}
		}
	}

	/**
	 * Releases each parked request's type name as well. Otherwise a parked AlbumsMethod, for
	 * example, would leave "AlbumsMethod" in the set and every later requestAlbums call would send
	 * nothing.
	 */
	private void clearPendingRequests() {

		synchronized (this.pendingLock) {
			for (RestMethod m : pendingRequests) {
				this.pendingRequestTypes.remove(m.getClass().getSimpleName());
			}
			this.pendingRequests.clear();
		}
	}

	/**
	 * Writes ten sample albums through updateAlbums, each with an "Artist nn" description and the
	 * same shared list of ten tracks.
	 */
	private void pushSampleAlbums() {

		ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();
		ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

		for (int i = 0; i < 10; i++) {
			TrackItem track = new TrackItem();
			track.setId(i);
			track.setTitle(String.format("Track %2d", i));
			tracks.add(track);
		}

		for (int i = 0; i < 10; i++) {
			AlbumItem album = new AlbumItem();
			album.setId(i);
			album.setDescription(String.format("Artist %2d", i));
			album.setName(String.format("Album %2d", i));
			album.setDate(new Date());
			album.setTracks(tracks);
			albums.add(album);
		}

		this.contentStore.updateAlbums(albums);
	}

	/**
	 * Writes ten sample charts through updateCharts, each described as "Multiple" and sharing one
	 * ten-track list.
	 */
	private void pushSampleCharts() {

		ArrayList<ChartItem> charts = new ArrayList<ChartItem>();
		ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();

		for (int i = 0; i < 10; i++) {
			TrackItem track = new TrackItem();
			track.setId(i);
			track.setTitle(String.format("Track %2d", i));
			tracks.add(track);
		}

		for (int i = 0; i < 10; i++) {
			ChartItem chart = new ChartItem();
			chart.setId(i);
			chart.setDescription("Multiple");
			chart.setName(String.format("Chart %2d", i));
			chart.setDate(new Date());
			chart.setTracks(tracks);
			charts.add(chart);
		}

		this.contentStore.updateCharts(charts);
	}

	public void addNetworkListener(NetworkListener listener) {
		this.networkManager.addListener(listener);
	}
	public void removeNetworkListener(NetworkListener listener) {
		this.networkManager.removeListener(listener);
	}
	public void addTrackDownloadListener(TrackListener listener) {
		this.addTrackListener(listener);
	}
	public void removeTrackDownloadListener(TrackListener listener) {
		this.removeTrackListener(listener);
	}

	/**
	 * Guard pattern shared by the list requests: the type name is added before the fetch and
	 * removed by onTerritoriesSynced after a successful save, or by onError on failure, so a
	 * repeat call made in between is dropped.
	 */
	public void requestTerritories() {

		String name = TerritoriesMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchTerritories();
		}
	}

	/**
	 * Sends whatever login type, username, password and key are held in memory, whether loaded
	 * from credprefs at start-up or set through the setters since.
	 */
	public long loginWithStoredCredentials() {

		return this.login(this.getLoginType(), this.getUsername(), this.getPassword(), this.getKey());
	}

	/**
	 * Clears the user and password, then writes both stores: saveUser removes the stored user, and
	 * saveCredentials keeps the username, key and login type but with an empty password.
	 */
	public void logout() {

		synchronized (this.userLock) {
			this.user = null;
			this.password = "";
			this.saveUser();
			this.saveCredentials();
		}
		// Drops parked requests so they are not replayed for whoever logs in next.
		this.clearPendingRequests();
	}

	public int getDownloadQueueSize() {

		return this.musicCache.getQueueSize();
	}

	public void cancelAllDownloads() {

		this.musicCache.cancelAll();
	}

	/**
	 * All skips are counted under track id 0, so the limit applies to every track together rather
	 * than to each track.
	 */
	public boolean canSkipTrack() {

		return this.isBelowEventLimit(0, "TrackSkipped", this.skipLimit);
	}

	public void recordTrackSkipped() {

		// Uses the same id 0 and event name that canSkipTrack and getSkipLockoutSeconds query;
		// changing either one here would stop skips from being counted.
		this.recordEvent(0, "TrackSkipped");
	}

	/**
	 * Returns how long until the oldest skip in the window expires. With a 3600 s window, a
	 * current time T and the oldest skip at T-3000 s, the window start is T-3600 s and the lockout
	 * is 600 s, which is returned only when at least skipLimit skips are inside the window.
	 */
	public long getSkipLockoutSeconds() {

		long lockoutSeconds = 0;
		int blockingSkipCount = 0;

		Cursor cursor = this.contentStore.getHistoryCursor(0, "TrackSkipped", shortCacheTtl);
		// Starts at the current time, so any recorded skip, all of which are older, replaces it;
		// with no rows it stays at now and the count check below zeroes the result.
		Date earliest = new Date();
		Date windowStart = new Date(earliest.getTime() - shortCacheTtl * 1000);

		if (cursor.moveToFirst()) {
			do {
				blockingSkipCount++;
				DatedEntity e = EventTable.fromCursor(cursor);
				if (e.getDate().before(earliest))
					earliest = e.getDate();
			} while (cursor.moveToNext());
		}

		cursor.close();

		lockoutSeconds = (earliest.getTime() - windowStart.getTime()) / 1000;
		if (blockingSkipCount < this.skipLimit)
			lockoutSeconds = 0;

		return lockoutSeconds;
	}

	public void purgeOldEvents() {

		// 15 days
		this.contentStore.clearEventsOlderThan(1296000L);
	}
	
	/**
	 * Fills the albums, charts, diaries and local playlists tables with sample data through the
	 * synchronous update methods, without any server request.
	 */
	public void insertSampleContent() {
		
		this.pushSampleAlbums();
		this.pushSampleCharts();
		this.pushSampleDiaries();
		this.pushSamplePlaylists();
	}

	/**
	 * Resumes every queued track download; the constructor calls it, so queued downloads restart
	 * whenever the instance is built.
	 */
	public void openMusicCache() {

		this.musicCache.resumeAll();
	}
	/**
	 * Pauses the track queue without dropping it, so openMusicCache can resume the same requests
	 * later.
	 */
	public void closeMusicCache() {

		this.musicCache.pauseAll();
	}

	public void openImageCache() {

		this.imageCache.resumeAll();
	}

	public void closeImageCache() {

		this.imageCache.pauseAll();
	}
	
	public boolean isRefreshing() {
		
		return this.refreshing;
	}
	
	public boolean isMusicCachePaused() {
		
		return this.musicCache.isPaused();
	}
	
	/**
	 * Reads the same music queue size that getDownloadQueueSize returns.
	 */
	public boolean hasQueuedDownloads() {
		
		return this.musicCache.getQueueSize() > 0;
	}

	/**
	 * The environment is chosen from the raw name before the prefix is stripped. With a non-Live
	 * suffix "xy", "xyjoe" moves the client to the staging address and sends "joe". The returned
	 * id matches the requestId later passed to LoginListener.onLoggedIn or onLoginFailed.
	 */
	public long login(LoginProvider provider, String userName, String password, String key) {

		// Switches environment according to the user name prefix before logging in
		this.updateEnvironment(userName);
		String targetUser = this.stripEnvironmentPrefix(userName);
		return this.apiClient.login(provider, targetUser, password, this.pushId, key);
	}

	/**
	 * Goes straight to the client without touching the in-memory username and password; callers
	 * use setUsername, setPassword and saveCredentials if they want these kept.
	 */
	public long updateCredentials(String userName, String password) {

		return this.apiClient.updateCredentials(userName, password);
	}

	/**
	 * Detail requests have no duplicate guard; on success the album is saved through
	 * saveAlbumAsync and delivered to TracklistListeners by onAlbumSynced.
	 */
	public long requestAlbumDetails(long targetId) {

		return this.apiClient.fetchAlbumDetails(targetId);
	}

	/**
	 * Handles the environment prefix the same way as login; success only reaches
	 * LoginListener.onRegistered and does not set the current user.
	 */
	public long register(LoginProvider provider, String userName, String password, String facebookToken) {

		// Switches environment according to the user name prefix before registering
		this.updateEnvironment(userName);
		String targetUser = this.stripEnvironmentPrefix(userName);
		return this.apiClient.register(provider, targetUser, password, facebookToken);
	}

	/**
	 * Each detail request returns the client's request id, and on failure onError deletes the
	 * stored list when the server reports error 1722.
	 */
	public long requestChartDetails(long chartId) {

		return this.apiClient.fetchChartDetails(chartId);
	}

	public long requestLocalChartDetails(long chartId) {

		return this.apiClient.fetchLocalChartDetails(chartId);
	}
	
	public long requestDiaryDetails(long diaryId) {

		return this.apiClient.fetchDiaryDetails(diaryId);
	}
	
	public long requestPlaylistDetails(long playlistId) {

		return this.apiClient.fetchPlaylistDetails(playlistId);
	}

	public long requestHeroPlaylistDetails(long playlistId) {

		return this.apiClient.fetchHeroPlaylistDetails(playlistId);
	}
	
	/**
	 * The outcome reaches DownloadUrlListeners with this same request id, through
	 * onDownloadUrlReceived or onDownloadUrlFailed.
	 */
	public long requestDownloadUrl(String url, String quality) {

		return this.apiClient.fetchDownloadUrl(url, quality);
	}
	
	public long requestRewardDetails(long rewardId) {

		// Sends nothing for an anonymous session (no user or a guest) and returns 0, so 0 means no
		// request was made.
		return this.isAnonymous() ? 0 : this.apiClient.fetchRewardDetails(rewardId);
	}

	public long postUserActivity(UserActivity activity) {

		// The outcome reaches ActivityListeners through onActivityPosted or onActivityPostFailed
		// with the same activity object.
		return this.apiClient.postUserActivity(activity);
	}

	public boolean isInvalidId(long userId) {
		// Only -1 is treated as invalid here; getUserId reports 0, not -1, when nobody is logged
		// in.
		return userId == -1;
	}

	public Map<String, String> getStreamHeaders() {

		// Hashtable rejects null keys and values, so every header value put here has to be
		// non-null.
		Map<String, String> headers = new Hashtable<String, String>();
		String territoryId = this.readTerritoryId(this.getContext());
		String quality = this.readStreamQuality(this.getContext());

		headers.put("X-IMI-AUTHKEY", this.getAuthKey());
		headers.put("X-IMI-TERRITORYID", territoryId);
		headers.put("X-IMI-QUALITY", quality);
		headers.put("X-IMI-MODE", "STREAM");

		// User headers are added only for a non-guest user with a non-zero id; getUserId and
		// isAnonymous take userLock again, which Java monitors allow, and holding the lock keeps
		// the user from changing between the check and getAccessToken.
		synchronized (this.userLock) {
			if (this.getUserId() != 0 && !this.isAnonymous()) {
				headers.put("X-IMI-USERID", this.userId);
				headers.put("X-IMI-ACCESSTOKEN", this.user.getAccessToken());
			}
		}


		return headers;
	}
	
	/**
	 * Builds the same header set as getStreamHeaders, but with the download quality and mode
	 * "DWNL", and adds it to the Apache HTTP message passed in.
	 */
	public void addDownloadHeaders(AbstractHttpMessage message) {

		String territoryId = this.readTerritoryId(this.getContext());

		message.addHeader("X-IMI-AUTHKEY", this.getAuthKey());
		message.addHeader("X-IMI-TERRITORYID", territoryId);
		message.addHeader("X-IMI-QUALITY", this.readDownloadQuality(this.getContext()));
		message.addHeader("X-IMI-MODE", "DWNL");
		synchronized (this.userLock) {
			if (this.getUserId() != 0 && !this.isAnonymous()) {
				message.addHeader("X-IMI-USERID", this.userId);
				message.addHeader("X-IMI-ACCESSTOKEN", this.user.getAccessToken());
			}
		}
	}

	public void setImeiChecked(Context context, boolean ticked) {
		// Stored as a boolean under "IMEIChecked" in the default preferences; this class does not
		// read it back.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("IMEIChecked", ticked);
		editor.commit();
	}

	public ConnectionType getConnectionType() {
		return this.networkManager.getConnectionType();
	}

	/**
	 * Uses the same add-before-fetch guard as requestTerritories; onAlbumsSynced or onError
	 * removes the name.
	 */
	public void requestAlbums() {

		String name = AlbumsMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchAlbums();
		}
	}

	public void requestCharts() {

		String name = ChartsMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchCharts();
		}
	}

	public void requestLocalCharts() {

		String name = LocalChartsMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchLocalCharts();
		}
	}

	public void requestDiaries() {

		String name = DiariesMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchDiaries();
		}
	}

	public void requestNews() {

		String name = NewsListRequest.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchNews();
		}
	}

	public void requestPlaylists() {

		String name = PlaylistsRequest.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchPlaylists();
		}
	}

	public void requestHeroPlaylists() {

		String name = HeroPlaylistsMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchHeroPlaylists();
		}
	}

	public void requestRewards() {

		String name = RewardsMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			// Sends the string form of the user id, which is still empty if no user has been
			// loaded or logged in.
			this.apiClient.fetchRewards(this.userId);
		}
	}
	
	/**
	 * The counts go to the server unchanged; the results are saved through saveHomeScreenAsync,
	 * and onHomeScreenSynced releases the guard.
	 */
	public void requestHomeScreen(long playlistCount, long chartCount) {
		
		String name = HomeScreenMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchHomeScreen(playlistCount, chartCount);
		}
	}

	/**
	 * Guarded by class name only, so while one news item is loading, requests for any other item
	 * are dropped.
	 */
	public void requestNewsDetails(long newsId) {

		String name = NewsDetailsRequest.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchNewsDetails(newsId);
		}
	}

	/**
	 * Competition results are not stored in the database, so onSuccess notifies listeners and
	 * releases this guard itself.
	 */
	public void requestCompetition() {

		String name = CompetitionMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.fetchCompetition();
		}
	}

	/**
	 * The guard allows only one entry in flight at a time; onSuccess or onError clears it and
	 * reports to CompetitionListeners.
	 */
	public void enterCompetition(Competition competition) {

		String name = EnterCompetitionMethod.class.getSimpleName();
		if (!this.pendingRequestTypes.contains(name)) {
			this.pendingRequestTypes.add(name);
			this.apiClient.enterCompetition(competition, this.userId);
		}
	}

	/**
	 * Applies the user name's environment prefix before asking for a reset, the same way login and
	 * register do.
	 */
	public long requestPasswordReset(String userName) {

		this.updateEnvironment(userName);
		String targetUser = this.stripEnvironmentPrefix(userName);
		return this.apiClient.requestPasswordReset(targetUser);
	}

	/**
	 * The setters only change memory; saveCredentials must be called for the values to survive a
	 * restart.
	 */
	public void setPassword(String password) {

		this.password = password;
	}
	public void setKey(String key) {

		this.key = key;
	}

	public void setUsername(String userName) {

		this.username = userName;
	}

	public void setLoginType(LoginProvider provider) {

		this.loginType = provider;
	}

	/**
	 * Stored at once in userprefs and sent with every later login call.
	 */
	public void setPushId(String pushId) {

		this.pushId = pushId;
		SharedPreferences.Editor editor = this.getContext().getSharedPreferences("userprefs", Context.MODE_PRIVATE).edit();
		editor.putString("pushid", pushId);
		editor.apply();
	}

	public void setAutoRefresh(boolean autoRefresh) {

		this.autoRefresh = autoRefresh;
	}

	public boolean isAutoRefresh() {

		return this.autoRefresh;
	}

	public void setRefreshing(boolean refreshing) {

		this.refreshing = refreshing;
	}

	public ServerEnvironment getEnvironment() {

		return this.environment;
	}

	/**
	 * The guest user is not persisted here, and saveUser skips guests anyway, so guest state lasts
	 * only as long as the process.
	 */
	public void setGuestUser(boolean guest) {

		synchronized (this.userLock) {
			this.user = guest ? GuestUser.create() : null;
		}
	}

	/**
	 * Returns 0 when there is no user; isLoggedIn and both header builders treat 0 as logged out.
	 */
	public long getUserId() {

		synchronized (this.userLock) {
			return this.user != null ? this.user.getUserId() : 0;
		}
	}

	public User getUser() {

		synchronized (this.userLock) {
			return this.user;
		}
	}

	public boolean isLoggedIn() {

		return this.getUserId() != 0;
	}

	public boolean isAnonymous() {

		synchronized (this.userLock) {
			// A guest counts as anonymous just as a missing user does.
			return this.user == null || this.user.isGuest();
		}
	}

	public LoginProvider getLoginType() {

		return this.loginType;
	}

	/**
	 * Exposes the content database to callers that read stored lists directly.
	 */
	public DatabaseManager getStore() {

		return this.contentStore;
	}

	/**
	 * The login type is saved by ordinal, so reordering the LoginProvider constants would change
	 * what previously stored values map back to.
	 */
	public void saveCredentials() {

		SharedPreferences.Editor editor = this.getContext().getSharedPreferences("credprefs", Context.MODE_PRIVATE).edit();
		editor.putInt("logintype", this.getLoginType().ordinal());
		editor.putString("username", this.getUsername());
		editor.putString("pword", this.getPassword());
		editor.putString("key", this.getKey());
		editor.apply();
	}

	/**
	 * Picks a favourite getter by exact, case-sensitive list name, for example "Charts" leads to
	 * getFavouriteChart(id); any other name returns null, and a null name throws.
	 */
	public Playlist getTracklist(long albumId, String name) {

		return name.compareTo("Albums") == 0 ? this.contentStore.getFavouriteAlbum(albumId) :
				name.compareTo("Charts") == 0 ? this.contentStore.getFavouriteChart(albumId) :
				name.compareTo("LocalCharts") == 0 ? this.contentStore.getFavouriteLocalChart(albumId) :
				name.compareTo("Diaries") == 0 ? this.contentStore.getFavouriteDiary(albumId) :
				name.compareTo("Playlists") == 0 ? this.contentStore.getFavouriteLocalPlaylist(albumId) :
				name.compareTo("Rewards") == 0 ? this.contentStore.getFavouriteReward(albumId) : 
				name.compareTo("HeroPlaylists") == 0 ? this.contentStore.getFavouriteHeroPlaylist(albumId) : null;
	}

	/**
	 * Accepts the same list names as getTracklist, which are also the names onError passes to
	 * dropStoredDownloads, but reads the full stored lists with their tracks.
	 */
	public Playlist getStoredTracklist(long albumId, String name) {

		return name.compareTo("Albums") == 0 ? this.contentStore.getAlbum(albumId) :
				name.compareTo("Charts") == 0 ? this.contentStore.getChartWithTracks(albumId) :
				name.compareTo("LocalCharts") == 0 ? this.contentStore.getLocalChartWithTracks(albumId) :
				name.compareTo("Diaries") == 0 ? this.contentStore.getDiaryWithTracks(albumId) :
				name.compareTo("Playlists") == 0 ? this.contentStore.getLocalPlaylistWithTracks(albumId) :
				name.compareTo("Rewards") == 0 ? this.contentStore.getRewardWithTracks(albumId) :
				name.compareTo("HeroPlaylists") == 0 ? this.contentStore.getHeroPlaylistWithTracks(albumId) : null;
	}

	/**
	 * Adds a size parameter: width 200 and height 100 give "size=200x100" appended to any existing
	 * query. Any exception while parsing or building returns the input URL unchanged.
	 */
	public String getSizedImageUrl(String url, int width, int height) {

		try {
			Uri originalUri = Uri.parse(url);
			Uri.Builder builder = originalUri.buildUpon();
			builder.appendQueryParameter("size", String.format("%dx%d", width, height));
			builder.scheme(originalUri.getScheme());
			return builder.build().toString();
		}
		catch (Exception ex) {}

		return url;
	}

	public void recordPlaylistPlayed(Playlist playlist) {

		// The "Played" event is keyed by playlist id and, like every recorded event, triggers the
		// 15-day purge; analytics gets the inverse of isComplete().
		this.recordEvent(playlist.getId(), "Played");
		AnalyticsTracker.trackAlbumPlay(playlist, !playlist.isComplete());
	}

	public void updateTrackState(Playlist playlist, TrackItem track, boolean state) {

		// Only reports to analytics, passing the inverse of state; nothing is stored.
		AnalyticsTracker.trackTrackPlay(playlist, track, !state);
	}

	// Drops a tracklist's downloads: cancels its queued tracks and deletes their files
	public void dropDownloads(Playlist playlist) {

		// Queued tracks are removed from the queue, running ones are cancelled, and every track's
		// file is deleted either way, including tracks never downloaded.
		ArrayList<TrackItem> tracks = playlist.getTracks();
		for (int i = 0; i < tracks.size(); i++) {
			TrackItem track = tracks.get(i);
			if (track.isDownloadQueued())
				track.cancelQueuedDownload();
			else if (track.isDownloading())
				track.cancelDownload();
			track.deleteFile();
		}
	}

	// A stored list was removed: drop its downloads
	public void onListRemoved(Playlist playlist) {

		this.dropDownloads(playlist);
	}

	/**
	 * Sends the seconds with the string user id and returns the client's request id.
	 */
	public long recordPlaybackTime(long seconds) {

		return this.apiClient.recordActivity(seconds, this.userId);
	}

	public void dropStoredDownloads(long tracklistId, String listName) {
		// Hands the id and list name to a DropDownloadsTask through TaskRunner, so the work is not
		// done inline here.
		TaskRunner.execute(new DropDownloadsTask(this, tracklistId, listName), new Void[0]);
	}

	/**
	 * A stored id "10" set to "10" (case ignored) changes nothing and notifies no one. Set to
	 * "12", it cancels downloads, resets tables, clears the music cache, writes the new id and
	 * notifies territory listeners. An empty stored id skips the reset but still notifies.
	 */
	public void setTerritoryId(String territory) {

		String currentValue = this.readTerritoryId(this.getContext());

		if (!currentValue.isEmpty() && currentValue.compareToIgnoreCase(territory) != 0) {
			// Downloads are cancelled before the tables and music cache are reset.
			this.cancelAllDownloads();
			this.contentStore.initializeTables();
			this.musicCache.clearCache();
		}

		// Written before listeners are called, so a listener that reads getTerritoryId sees the
		// new id.
		this.writeTerritoryId(this.getContext(), territory);

		if (currentValue.compareToIgnoreCase(territory) != 0 && this.territoryListeners != null) {
			for (int i = 0; i < this.territoryListeners.size(); i++) {
				TerritoryListener listener = this.territoryListeners.get(i);
				if (listener != null)
					listener.onTerritoryChanged(territory);
			}
		}
	}

	public String getTerritoryId() {

		return this.readTerritoryId(this.getContext());
	}

	public String getStreamQuality() {

		return this.readStreamQuality(this.getContext());
	}

	public String getDownloadQuality() {

		return this.readDownloadQuality(this.getContext());
	}

	/**
	 * The new value is used from the next call to getStreamHeaders.
	 */
	public void setStreamQuality(String quality) {

		this.writeStreamQuality(this.getContext(), quality);
	}

	public void setDownloadQuality(String quality) {

		this.writeDownloadQuality(this.getContext(), quality);
	}

	/**
	 * Each add method ignores a listener already in its list, so registering twice does not lead
	 * to duplicate callbacks.
	 */
	public void addDownloadUrlListener(DownloadUrlListener listener) {
		if (!this.downloadUrlListeners.contains(listener))
			this.downloadUrlListeners.add(listener);
	}
	public void removeDownloadUrlListener(DownloadUrlListener listener) {
		this.downloadUrlListeners.remove(listener);
	}

	public void addActivityListener(ActivityListener listener) {
		if (!this.activityListeners.contains(listener))
			this.activityListeners.add(listener);
	}
	public void removeActivityListener(ActivityListener listener) {
		this.activityListeners.remove(listener);
	}

	public void addStatusListener(StatusListener listener) {
		if (!this.statusListeners.contains(listener))
			this.statusListeners.add(listener);
	}
	public void removeStatusListener(StatusListener listener) {
		this.statusListeners.remove(listener);
	}

	public void addHomeContentListener(HomeContentListener listener) {
		if (!this.homeContentListeners.contains(listener))
			this.homeContentListeners.add(listener);
	}
	public void removeHomeContentListener(HomeContentListener listener) {
		this.homeContentListeners.remove(listener);
	}

	public void addCompetitionListener(CompetitionListener listener) {
		if (!this.competitionListeners.contains(listener))
			this.competitionListeners.add(listener);
	}
	public void removeCompetitionListener(CompetitionListener listener) {
		this.competitionListeners.remove(listener);
	}

	public void addTrackListener(TrackListener listener) {
		if (!this.trackListeners.contains(listener))
			this.trackListeners.add(listener);
	}
	public void removeTrackListener(TrackListener listener) {
		this.trackListeners.remove(listener);
	}

	public void addNewsItemListener(NewsItemListener listener) {
		if (!this.newsItemListeners.contains(listener))
			this.newsItemListeners.add(listener);
	}
	public void removeNewsItemListener(NewsItemListener listener) {
		this.newsItemListeners.remove(listener);
	}

	public void addNewsListListener(NewsListListener listener) {
		if (!this.newsListListeners.contains(listener))
			this.newsListListeners.add(listener);
	}
	public void removeNewsListListener(NewsListListener listener) {
		this.newsListListeners.remove(listener);
	}

	public void addTerritoryListener(TerritoryListener listener) {
		if (!this.territoryListeners.contains(listener))
			this.territoryListeners.add(listener);
	}
	public void removeTerritoryListener(TerritoryListener listener) {
		this.territoryListeners.remove(listener);
	}

	public void addTracklistListener(TracklistListener listener) {
		if (!this.detailListeners.contains(listener))
			this.detailListeners.add(listener);
	}
	public void removeTracklistListener(TracklistListener listener) {
		this.detailListeners.remove(listener);
	}

	public void addContentListListener(ContentListListener listener) {
		if (!this.listListeners.contains(listener))
			this.listListeners.add(listener);
	}
	public void removeContentListListener(ContentListListener listener) {
		this.listListeners.remove(listener);
	}

	public void addGenreListener(GenreListener listener) {
		if (!this.genreListeners.contains(listener))
			this.genreListeners.add(listener);
	}
	public void removeGenreListener(GenreListener listener) {
		this.genreListeners.remove(listener);
	}

	public void addLoginListener(LoginListener listener) {
		if (!this.loginListeners.contains(listener))
			this.loginListeners.add(listener);
	}
	public void removeLoginListener(LoginListener listener) {
		this.loginListeners.remove(listener);
	}

	public void downloadImage(DownloadRequest request) {

		// No listener is attached to image requests; callers read results back through
		// getCachedImage.
		this.imageCache.enqueue(request);
	}

	public void downloadTrack(DownloadRequest request) {

		// Attaching this object sends the request's progress, completion, failure and cancel
		// events through the DownloadListener callbacks below to TrackListeners.
		request.addListener(this);
		this.musicCache.enqueue(request);
		this.notifyDownloadQueueChanged();
	}

	private void notifyDownloadQueueChanged() {
		for (TrackListener l : this.trackListeners) {
			if (l != null) l.onDownloadQueueChanged();
		}
	}

	/**
	 * Returns null when the image is not cached; BitmapFactory.decodeFile also returns null when
	 * the file cannot be decoded.
	 */
	public Bitmap getCachedImage(DownloadRequest request) {

		Bitmap bitmap = null;

		if (this.imageCache.isCached(request)) {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(this.imageCache.getFilePath(request), bmOptions);
		}

		return bitmap;
	}

	public boolean isTrackCached(DownloadRequest request) {

		return this.musicCache.isCached(request);
	}

	/**
	 * Returns the music cache's last-modified date for the request's file.
	 */
	public Date getTrackCacheDate(DownloadRequest request) {

		return this.musicCache.getLastModified(request);
	}

	public void deleteTrack(DownloadRequest request) {

		this.musicCache.removeFromCache(request);
	}

	public boolean isTrackQueued(DownloadRequest request) {

		return this.musicCache.isQueued(request);
	}

	public void cancelTrackDownload(DownloadRequest request) {

		this.musicCache.cancel(request);
	}

	public String getTrackFilePath(DownloadRequest request) {

		return this.musicCache.getFilePath(request);
	}

	public void prioritizeTrack(DownloadRequest request) {

		this.musicCache.addListener(request);
	}

	public String getUsername() {

		return this.username;
	}

	public String getPassword() {

		return this.password;
	}

	public String getKey() {

		return this.key;
	}

	/**
	 * The request's headers table carries the TrackItem under "Track"; a cancel is reported as an
	 * unsuccessful finish.
	 */
	@Override
	public void onCancelled(DownloadRequest request) {
		Hashtable<String, Object> tags = request.getHeaders();
		if (tags != null)
			this.notifyTrackDownloadFinished((TrackItem) tags.get("Track"), false);
	}

	/**
	 * Only forwards when a track is attached; the elapsed and remaining times are not passed on.
	 */
	@Override
	public void onProgress(DownloadRequest request, int progress, long received, long total, long elapsed, long remaining) {
		Hashtable<String, Object> tags = request.getHeaders();
		if (tags != null) {
			TrackItem track = (TrackItem) tags.get("Track");
			if (track != null)
				this.notifyTrackDownloadProgress(track, progress, received, total);
		}
	}

	/**
	 * Listeners get a successful finish whenever tags exist. Analytics run only with both tags
	 * present and the request not cancelled, and the whole-list download is recorded only once
	 * tracklist.isComplete() is true.
	 */
	@Override
	public void onComplete(DownloadRequest request, CacheEntry entry) {
		Hashtable<String, Object> tags = request.getHeaders();
		if (tags != null) {
			TrackItem track = (TrackItem) tags.get("Track");
			Playlist tracklist = (Playlist) tags.get("Tracklist");
			this.notifyTrackDownloadFinished(track, true);
			if (track != null && tracklist != null && !request.isCancelled()) {
				AnalyticsTracker.trackTrackDownload(tracklist, track);
				if (tracklist.isComplete()) {
					AnalyticsTracker.trackDownload(tracklist);
					ActivityTracker.getInstance().recordPlaylistDownload(tracklist);
				}
			}
		}
	}

	@Override
	public void onFailed(DownloadRequest request, String error) {
		// Reported to TrackListeners as an unsuccessful finish; the error text is not passed on.
		Hashtable<String, Object> tags = request.getHeaders();
		if (tags != null)
			this.notifyTrackDownloadFinished((TrackItem) tags.get("Track"), false);
	}

	@Override
	public void onPaused(DownloadRequest request) {
		Hashtable<String, Object> tags = request.getHeaders();
		if (tags != null)
			this.notifyTrackDownloadStarted((TrackItem) tags.get("Track"));
	}

	/**
	 * Detail sync callbacks pass true as the third argument to onItemLoaded and leave
	 * pendingRequestTypes alone, since detail requests other than news are not guarded.
	 */
	@Override
	public void onAlbumSynced(DatabaseManager database, AlbumItem album) {
		for (int i = 0; i < this.detailListeners.size(); i++) {
			TracklistListener listener = this.detailListeners.get(i);
			if (listener != null) listener.onItemLoaded(AlbumItem.class, album, true);
		}
	}

	@Override
	public void onChartSynced(DatabaseManager database, ChartItem chart) {
		for (int i = 0; i < this.detailListeners.size(); i++) {
			TracklistListener listener = this.detailListeners.get(i);
			if (listener != null) listener.onItemLoaded(ChartItem.class, chart, true);
		}
	}

	@Override
	public void onEntrySynced(DatabaseManager database, DiaryItem diary) {
		for (int i = 0; i < this.detailListeners.size(); i++) {
			TracklistListener listener = this.detailListeners.get(i);
			if (listener != null) listener.onItemLoaded(DiaryItem.class, diary, true);
		}
	}

	@Override
	public void onHeroPlaylistSynced(DatabaseManager database, HeroPlaylistItem playlist) {
		for (int i = 0; i < this.detailListeners.size(); i++) {
			TracklistListener listener = this.detailListeners.get(i);
			if (listener != null) listener.onItemLoaded(HeroPlaylistItem.class, playlist, true);
		}
	}

	@Override
	public void onLocalChartSynced(DatabaseManager database, LocalChartItem chart) {
		for (int i = 0; i < this.detailListeners.size(); i++) {
			TracklistListener listener = this.detailListeners.get(i);
			if (listener != null) listener.onItemLoaded(LocalChartItem.class, chart, true);
		}
	}

	/**
	 * Releases the news-details guard only after listeners have been called.
	 */
	@Override
	public void onNewsDetailsSynced(DatabaseManager database, NewsItem news) {
		for (int i = 0; i < this.newsItemListeners.size(); i++) {
			NewsItemListener listener = this.newsItemListeners.get(i);
			if (listener != null) listener.onNewsItemLoaded(news, true);
		}
		this.pendingRequestTypes.remove(NewsDetailsRequest.class.getSimpleName());
	}

	@Override
	public void onPlaylistDetailsSynced(DatabaseManager database, PlaylistItem playlist) {
		for (int i = 0; i < this.detailListeners.size(); i++) {
			TracklistListener listener = this.detailListeners.get(i);
			if (listener != null) listener.onItemLoaded(PlaylistItem.class, playlist, true);
		}
	}

	@Override
	public void onRewardDetailsSynced(DatabaseManager database, RewardItem reward) {
		for (int i = 0; i < this.detailListeners.size(); i++) {
			TracklistListener listener = this.detailListeners.get(i);
			if (listener != null) listener.onItemLoaded(RewardItem.class, reward, true);
		}
	}

	/**
	 * The guard is released after the listeners run, so a listener that calls requestAlbums from
	 * inside this callback is ignored.
	 */
	@Override
	public void onAlbumsSynced(DatabaseManager database, ArrayList<AlbumItem> albums) {
		for (int i = 0; i < this.listListeners.size(); i++) {
			ContentListListener listener = this.listListeners.get(i);
			if (listener != null) listener.onListLoaded(AlbumItem.class, albums, true);
		}
		this.pendingRequestTypes.remove(AlbumsMethod.class.getSimpleName());
	}

	/**
	 * All four home-screen lists arrive in one callback and release the HomeScreenMethod guard
	 * together.
	 */
	@Override
	public void onHomeScreenSynced(DatabaseManager database, ArrayList<AlbumItem> albums, ArrayList<ChartItem> charts,
			ArrayList<DiaryItem> diaries, ArrayList<PlaylistItem> playlists) {
		for (int i = 0; i < this.homeContentListeners.size(); i++) {
			HomeContentListener listener = this.homeContentListeners.get(i);
			if (listener != null) listener.onHomeContentLoaded(albums, charts, diaries, playlists, true);
		}
		this.pendingRequestTypes.remove(HomeScreenMethod.class.getSimpleName());
	}

	@Override
	public void onChartsSynced(DatabaseManager database, ArrayList<ChartItem> charts) {
		for (int i = 0; i < this.listListeners.size(); i++) {
			ContentListListener listener = this.listListeners.get(i);
			if (listener != null) listener.onListLoaded(ChartItem.class, charts, true);
		}
		this.pendingRequestTypes.remove(ChartsMethod.class.getSimpleName());
	}

	@Override
	public void onLocalChartsSynced(DatabaseManager database, ArrayList<LocalChartItem> charts) {
		for (int i = 0; i < this.listListeners.size(); i++) {
			ContentListListener listener = this.listListeners.get(i);
			if (listener != null) listener.onListLoaded(LocalChartItem.class, charts, true);
		}
		this.pendingRequestTypes.remove(LocalChartsMethod.class.getSimpleName());
	}

	@Override
	public void onEntriesSynced(DatabaseManager database, ArrayList<DiaryItem> diaries) {
		for (int i = 0; i < this.listListeners.size(); i++) {
			ContentListListener listener = this.listListeners.get(i);
			if (listener != null) listener.onListLoaded(DiaryItem.class, diaries, true);
		}
		this.pendingRequestTypes.remove(DiariesMethod.class.getSimpleName());
	}

	@Override
	public void onPlaylistsSynced(DatabaseManager database, ArrayList<PlaylistItem> playlists) {
		for (int i = 0; i < this.listListeners.size(); i++) {
			ContentListListener listener = this.listListeners.get(i);
			if (listener != null) listener.onListLoaded(PlaylistItem.class, playlists, true);
		}
		this.pendingRequestTypes.remove(PlaylistsRequest.class.getSimpleName());
	}

	@Override
	public void onHeroPlaylistsSynced(DatabaseManager database, ArrayList<HeroPlaylistItem> playlists) {
		for (int i = 0; i < this.listListeners.size(); i++) {
			ContentListListener listener = this.listListeners.get(i);
			if (listener != null) listener.onListLoaded(HeroPlaylistItem.class, playlists, true);
		}
		this.pendingRequestTypes.remove(HeroPlaylistsMethod.class.getSimpleName());
	}

	@Override
	public void onRewardsSynced(DatabaseManager database, ArrayList<RewardItem> rewards) {
		for (int i = 0; i < this.listListeners.size(); i++) {
			ContentListListener listener = this.listListeners.get(i);
			if (listener != null) listener.onListLoaded(RewardItem.class, rewards, true);
		}
		this.pendingRequestTypes.remove(RewardsMethod.class.getSimpleName());
	}

	@Override
	public void onNewsSynced(DatabaseManager database, ArrayList<NewsItem> news) {
		for (int i = 0; i < this.newsListListeners.size(); i++) {
			NewsListListener listener = this.newsListListeners.get(i);
			if (listener != null) listener.onNewsLoaded(news, true);
		}
		this.pendingRequestTypes.remove(NewsListRequest.class.getSimpleName());
	}

	@Override
	public void onGenresSynced(DatabaseManager database, ArrayList<Genre> genres) {
		for (int i = 0; i < this.genreListeners.size(); i++) {
			GenreListener listener = this.genreListeners.get(i);
			if (listener != null) listener.onGenresLoaded(genres, true);
		}
		this.pendingRequestTypes.remove(GenresMethod.class.getSimpleName());
	}

	@Override
	public void onTerritoriesSynced(DatabaseManager database, ArrayList<Category> territories) {
		for (int i = 0; i < this.territoryListeners.size(); i++) {
			TerritoryListener listener = this.territoryListeners.get(i);
			if (listener != null) listener.onTerritoriesLoaded(territories, true);
		}
		this.pendingRequestTypes.remove(TerritoriesMethod.class.getSimpleName());
	}

	/**
	 * Dispatches on the concrete request class. Content results go to the database's async savers
	 * and reach listeners later through the synced callbacks, while competition, status, playback,
	 * account, activity and download-URL results go to their listeners here.
	 */
	@Override
	public void onSuccess(RestManager manager, RestMethod method) {

		// Captured first so the account and download-URL branches can give listeners the id that
		// the request call returned.
		long requestId = method.getId();
		if (method instanceof HomeScreenMethod) {
			HomeScreenMethod request = (HomeScreenMethod) method;
			this.contentStore.saveHomeScreenAsync(request.getAlbums(), request.getCharts(), request.getDiaries(), request.getPlaylists());
		} else if (method instanceof CompetitionMethod) {
			CompetitionMethod request = (CompetitionMethod) method;
			for (int i = 0; i < this.competitionListeners.size(); i++) {
				CompetitionListener listener = this.competitionListeners.get(i);
				if (listener != null) listener.onCompetitionLoaded(request.getCompetition());
			}
			// Competition data bypasses the database, so the guard is released here instead of in
			// a synced callback.
			this.pendingRequestTypes.remove(CompetitionMethod.class.getSimpleName());
		} else if (method instanceof EnterCompetitionMethod) {
			EnterCompetitionMethod request = (EnterCompetitionMethod) method;
			for (int i = 0; i < this.competitionListeners.size(); i++) {
				CompetitionListener listener = this.competitionListeners.get(i);
				if (listener != null) listener.onCompetitionEntered(request.getCompetition());
			}
			this.pendingRequestTypes.remove(EnterCompetitionMethod.class.getSimpleName());
		} else if (method instanceof AlbumsMethod) {
			this.contentStore.saveAlbumsAsync(((AlbumsMethod) method).getAlbums());
		} else if (method instanceof AlbumDetailsMethod) {
			this.contentStore.saveAlbumAsync(((AlbumDetailsMethod) method).getAlbum());
		} else if (method instanceof ChartsMethod) {
			this.contentStore.saveChartsAsync(((ChartsMethod) method).getCharts());
		} else if (method instanceof LocalChartsMethod) {
			this.contentStore.saveLocalChartsAsync(((LocalChartsMethod) method).getCharts());
		} else if (method instanceof ChartDetailsMethod) {
			this.contentStore.saveChartAsync(((ChartDetailsMethod) method).getChart());
		} else if (method instanceof LocalChartDetailsMethod) {
			this.contentStore.saveLocalChartAsync(((LocalChartDetailsMethod) method).getChart());
		} else if (method instanceof DiariesMethod) {
			this.contentStore.saveDiariesAsync(((DiariesMethod) method).getDiaries());
		} else if (method instanceof DiaryDetailsMethod) {
			this.contentStore.saveDiaryAsync(((DiaryDetailsMethod) method).getDiary());
		} else if (method instanceof GenresMethod) {
			this.contentStore.saveGenresAsync(((GenresMethod) method).getGenres());
		} else if (method instanceof NewsListRequest) {
			this.contentStore.saveNewsListAsync(((NewsListRequest) method).getNews());
		} else if (method instanceof NewsDetailsRequest) {
			this.contentStore.saveNewsAsync(((NewsDetailsRequest) method).getNewsItem());
		} else if (method instanceof PlaylistsRequest) {
			this.contentStore.saveLocalPlaylistsAsync(((PlaylistsRequest) method).getPlaylists());
		} else if (method instanceof HeroPlaylistsMethod) {
			this.contentStore.saveHeroPlaylistsAsync(((HeroPlaylistsMethod) method).getPlaylists());
		} else if (method instanceof PlaylistDetailsRequest) {
			this.contentStore.saveLocalPlaylistAsync(((PlaylistDetailsRequest) method).getPlaylist());
		} else if (method instanceof HeroPlaylistDetailsMethod) {
			this.contentStore.saveHeroPlaylistAsync(((HeroPlaylistDetailsMethod) method).getPlaylist());
		} else if (method instanceof RewardsMethod) {
			this.contentStore.saveRewardsAsync(((RewardsMethod) method).getRewards());
		} else if (method instanceof RewardDetailsMethod) {
			this.contentStore.saveRewardAsync(((RewardDetailsMethod) method).getReward());
		} else if (method instanceof TerritoriesMethod) {
			this.contentStore.saveTerritoriesAsync(((TerritoriesMethod) method).getTerritories());
		} else if (method instanceof StatusMethod) {
			StatusMethod request = (StatusMethod) method;
			for (int i = 0; i < this.statusListeners.size(); i++) {
				StatusListener listener = this.statusListeners.get(i);
				if (listener != null) listener.onStatusReceived(request.getStatus());
			}
			this.pendingRequestTypes.remove(StatusMethod.class.getSimpleName());
		} else if (method instanceof RecordPlaybackForRewardsMethod) {
			RecordPlaybackForRewardsMethod request = (RecordPlaybackForRewardsMethod) method;
			for (int i = 0; i < this.activityListeners.size(); i++) {
				ActivityListener listener = this.activityListeners.get(i);
				// Playback recording has no guard, so nothing is removed from pendingRequestTypes.
				if (listener != null) listener.onPlaybackRecorded(request.getTotalActivityCount(), request.getPlaylists());
			}
		} else if (method instanceof RegisterUserMethod) {
			for (int i = 0; i < this.loginListeners.size(); i++) {
				LoginListener listener = this.loginListeners.get(i);
				if (listener != null) listener.onRegistered(requestId);
			}
		} else if (method instanceof LoginUserMethod) {
			LoginUserMethod request = (LoginUserMethod) method;
			long newUserId;
			// The user and the string id are replaced together under the lock, so getUserId and
			// userId stay in step.
			synchronized (this.userLock) {
				this.user = request.getUser();
				newUserId = this.user.getUserId();
				this.userId = String.valueOf(newUserId);
			}
			// Persists the new user before replaying parked requests, so the stored user matches
			// what the replayed requests run under.
			this.saveUser();
			// Replays after the user is set, so getUserId and isAnonymous already reflect the new
			// login when the replayed requests and the listeners run.
			this.retryPendingRequests();
			for (int i = 0; i < this.loginListeners.size(); i++) {
				LoginListener listener = this.loginListeners.get(i);
				if (listener != null) listener.onLoggedIn(requestId, newUserId);
			}
		} else if (method instanceof UserAccountMethod || method instanceof ForgotPasswordMethod) {
			// A password-reset success carries no account, so listeners receive 0 as the account
			// id.
			long accountId = method instanceof UserAccountMethod ? ((UserAccountMethod) method).getAccountId() : 0;
			for (int i = 0; i < this.loginListeners.size(); i++) {
				LoginListener listener = this.loginListeners.get(i);
				if (listener != null) listener.onAccountUpdated(requestId, accountId);
			}
		} else if (method instanceof PostUserActivityMethod) {
			UserActivity activity = ((PostUserActivityMethod) method).getActivity();
			for (int i = 0; i < this.activityListeners.size(); i++) {
				ActivityListener listener = this.activityListeners.get(i);
				if (listener != null) listener.onActivityPosted(activity);
			}
		} else if (method instanceof GetDownloadUrlMethod) {
			String url = ((GetDownloadUrlMethod) method).getDownloadUrl();
			for (DownloadUrlListener listener : this.downloadUrlListeners) {
				if (listener != null) listener.onDownloadUrlReceived(requestId, url);
			}
		}
	}

	@Override
	public void onError(RestManager manager, RestMethod method, Exception ex) {

		// Error codes 2 and 124 are handled as authentication errors: login listeners are told
		// first, walked from the last to the first.
		if (method.getErrorCode() == 2 || method.getErrorCode() == 124) {
			for (int i = this.loginListeners.size() - 1; i >= 0; i--) {
				LoginListener listener = this.loginListeners.get(i);
				if (listener != null) listener.onAuthenticationError(method.getErrorCode());
			}
			// Keep the request so it can be retried after the next successful login
			if (!(method instanceof PostUserActivityMethod) && !(method instanceof LoginUserMethod) && !(method instanceof RegisterUserMethod)
					&& !(method instanceof UserAccountMethod) && !(method instanceof GetDownloadUrlMethod)) {
				// Parked requests return here without their failure callbacks, so their guard
				// names stay in pendingRequestTypes until a login replays them or
				// clearPendingRequests runs.
				synchronized (this.pendingLock) {
					this.pendingRequests.add(method);
					return;
				}
			}
		}

		// The five excluded types and all other errors fall through to the per-type handling
		// below.
		if (method instanceof HomeScreenMethod) {
			for (int i = 0; i < this.homeContentListeners.size(); i++) {
				HomeContentListener listener = this.homeContentListeners.get(i);
				if (listener != null) listener.onHomeContentFailed(ex.toString());
			}
			this.pendingRequestTypes.remove(HomeScreenMethod.class.getSimpleName());
		} else if (method instanceof CompetitionMethod) {
			for (int i = 0; i < this.competitionListeners.size(); i++) {
				CompetitionListener listener = this.competitionListeners.get(i);
				if (listener != null) listener.onCompetitionFailed(ex.toString());
			}
			this.pendingRequestTypes.remove(CompetitionMethod.class.getSimpleName());
		} else if (method instanceof EnterCompetitionMethod) {
			EnterCompetitionMethod request = (EnterCompetitionMethod) method;
			for (int i = 0; i < this.competitionListeners.size(); i++) {
				CompetitionListener listener = this.competitionListeners.get(i);
				if (listener != null) listener.onCompetitionEntryFailed(request.getCompetition(), ex.toString());
			}
			this.pendingRequestTypes.remove(EnterCompetitionMethod.class.getSimpleName());
		} else if (method instanceof AlbumsMethod) {
			for (int i = 0; i < this.listListeners.size(); i++) {
				ContentListListener listener = this.listListeners.get(i);
				if (listener != null) listener.onListFailed(AlbumItem.class, ex.toString());
			}
			this.pendingRequestTypes.remove(AlbumsMethod.class.getSimpleName());
		} else if (method instanceof AlbumDetailsMethod) {
			AlbumDetailsMethod request = (AlbumDetailsMethod) method;
			// Error 1722: the content no longer exists on the server
			if (ex instanceof RestException && ((RestException) ex).getErrorCode() == 1722) {
				// Removes the album and its track rows, then drops its downloads under the list
				// name "Albums", before listeners learn of the failure.
				this.contentStore.deleteAlbum(request.getAlbumId());
				this.contentStore.deleteAlbumTracks(request.getAlbumId());
				this.dropStoredDownloads(request.getAlbumId(), "Albums");
			}
			for (int i = 0; i < this.detailListeners.size(); i++) {
				TracklistListener listener = this.detailListeners.get(i);
				if (listener != null) listener.onItemFailed(AlbumItem.class, request.getAlbumId(), ex);
			}
		} else if (method instanceof ChartsMethod) {
			for (int i = 0; i < this.listListeners.size(); i++) {
				ContentListListener listener = this.listListeners.get(i);
				if (listener != null) listener.onListFailed(ChartItem.class, ex.toString());
			}
			this.pendingRequestTypes.remove(ChartsMethod.class.getSimpleName());
		} else if (method instanceof ChartDetailsMethod) {
			ChartDetailsMethod request = (ChartDetailsMethod) method;
			// Same 1722 handling as for albums, under the list name "Charts".
			if (ex instanceof RestException && ((RestException) ex).getErrorCode() == 1722) {
				this.contentStore.deleteChart(request.getChartId());
				this.contentStore.deleteChartTracks(request.getChartId());
				this.dropStoredDownloads(request.getChartId(), "Charts");
			}
			for (int i = 0; i < this.detailListeners.size(); i++) {
				TracklistListener listener = this.detailListeners.get(i);
				if (listener != null) listener.onItemFailed(ChartItem.class, request.getChartId(), ex);
			}
		} else if (method instanceof LocalChartsMethod) {
			for (int i = 0; i < this.listListeners.size(); i++) {
				ContentListListener listener = this.listListeners.get(i);
				if (listener != null) listener.onListFailed(LocalChartItem.class, ex.toString());
			}
			this.pendingRequestTypes.remove(LocalChartsMethod.class.getSimpleName());
		} else if (method instanceof LocalChartDetailsMethod) {
			LocalChartDetailsMethod request = (LocalChartDetailsMethod) method;
			// Same 1722 handling as for albums, under the list name "LocalCharts".
			if (ex instanceof RestException && ((RestException) ex).getErrorCode() == 1722) {
				this.contentStore.deleteLocalChart(request.getChartId());
				this.contentStore.deleteLocalChartTracks(request.getChartId());
				this.dropStoredDownloads(request.getChartId(), "LocalCharts");
			}
			for (int i = 0; i < this.detailListeners.size(); i++) {
				TracklistListener listener = this.detailListeners.get(i);
				if (listener != null) listener.onItemFailed(LocalChartItem.class, request.getChartId(), ex);
			}
		} else if (method instanceof DiariesMethod) {
			for (int i = 0; i < this.listListeners.size(); i++) {
				ContentListListener listener = this.listListeners.get(i);
				if (listener != null) listener.onListFailed(DiaryItem.class, ex.toString());
			}
			this.pendingRequestTypes.remove(DiariesMethod.class.getSimpleName());
		} else if (method instanceof DiaryDetailsMethod) {
			DiaryDetailsMethod request = (DiaryDetailsMethod) method;
			// Same 1722 handling as for albums, under the list name "Diaries".
			if (ex instanceof RestException && ((RestException) ex).getErrorCode() == 1722) {
				this.contentStore.deleteDiary(request.getDiaryId());
				this.contentStore.deleteDiaryTracks(request.getDiaryId());
				this.dropStoredDownloads(request.getDiaryId(), "Diaries");
			}
			for (int i = 0; i < this.detailListeners.size(); i++) {
				TracklistListener listener = this.detailListeners.get(i);
				if (listener != null) listener.onItemFailed(DiaryItem.class, request.getDiaryId(), ex);
			}
		} else if (method instanceof GenresMethod) {
			for (int i = 0; i < this.genreListeners.size(); i++) {
				GenreListener listener = this.genreListeners.get(i);
				if (listener != null) listener.onGenresFailed(ex.toString());
			}
			this.pendingRequestTypes.remove(GenresMethod.class.getSimpleName());
		} else if (method instanceof NewsListRequest) {
			for (int i = 0; i < this.newsListListeners.size(); i++) {
				NewsListListener listener = this.newsListListeners.get(i);
				if (listener != null) listener.onNewsFailed(ex.toString());
			}
			this.pendingRequestTypes.remove(NewsListRequest.class.getSimpleName());
		} else if (method instanceof NewsDetailsRequest) {
			NewsDetailsRequest request = (NewsDetailsRequest) method;
			for (int i = 0; i < this.newsItemListeners.size(); i++) {
				NewsItemListener listener = this.newsItemListeners.get(i);
				if (listener != null) listener.onNewsItemFailed(request.getNewsId(), ex.toString());
			}
			this.pendingRequestTypes.remove(NewsDetailsRequest.class.getSimpleName());
		} else if (method instanceof PlaylistsRequest) {
			for (int i = 0; i < this.listListeners.size(); i++) {
				ContentListListener listener = this.listListeners.get(i);
				if (listener != null) listener.onListFailed(PlaylistItem.class, ex.toString());
			}
			this.pendingRequestTypes.remove(PlaylistsRequest.class.getSimpleName());
		} else if (method instanceof HeroPlaylistsMethod) {
			for (int i = 0; i < this.listListeners.size(); i++) {
				ContentListListener listener = this.listListeners.get(i);
				if (listener != null) listener.onListFailed(HeroPlaylistItem.class, ex.toString());
			}
			this.pendingRequestTypes.remove(HeroPlaylistsMethod.class.getSimpleName());
		} else if (method instanceof PlaylistDetailsRequest) {
			PlaylistDetailsRequest request = (PlaylistDetailsRequest) method;
			// Same 1722 handling as for albums, under the list name "Playlists".
			if (ex instanceof RestException && ((RestException) ex).getErrorCode() == 1722) {
				this.contentStore.deletePlaylist(request.getPlaylistId());
				this.contentStore.deletePlaylistTracks(request.getPlaylistId());
				this.dropStoredDownloads(request.getPlaylistId(), "Playlists");
			}
			for (int i = 0; i < this.detailListeners.size(); i++) {
				TracklistListener listener = this.detailListeners.get(i);
				if (listener != null) listener.onItemFailed(PlaylistItem.class, request.getPlaylistId(), ex);
			}
		} else if (method instanceof HeroPlaylistDetailsMethod) {
			HeroPlaylistDetailsMethod request = (HeroPlaylistDetailsMethod) method;
			// Same 1722 handling as for albums, under the list name "HeroPlaylists".
			if (ex instanceof RestException && ((RestException) ex).getErrorCode() == 1722) {
				this.contentStore.deleteHeroPlaylist(request.getPlaylistId());
				this.contentStore.deleteHeroPlaylistTracks(request.getPlaylistId());
				this.dropStoredDownloads(request.getPlaylistId(), "HeroPlaylists");
			}
			for (int i = 0; i < this.detailListeners.size(); i++) {
				TracklistListener listener = this.detailListeners.get(i);
				if (listener != null) listener.onItemFailed(HeroPlaylistItem.class, request.getPlaylistId(), ex);
			}
		} else if (method instanceof RewardsMethod) {
			for (int i = 0; i < this.listListeners.size(); i++) {
				ContentListListener listener = this.listListeners.get(i);
				if (listener != null) listener.onListFailed(RewardItem.class, ex.toString());
			}
			this.pendingRequestTypes.remove(RewardsMethod.class.getSimpleName());
		} else if (method instanceof RewardDetailsMethod) {
			RewardDetailsMethod request = (RewardDetailsMethod) method;
			// Same 1722 handling as for albums, under the list name "Rewards".
			if (ex instanceof RestException && ((RestException) ex).getErrorCode() == 1722) {
				this.contentStore.deleteReward(request.getRewardId());
				this.contentStore.deleteRewardTracks(request.getRewardId());
				this.dropStoredDownloads(request.getRewardId(), "Rewards");
			}
			for (int i = 0; i < this.detailListeners.size(); i++) {
				TracklistListener listener = this.detailListeners.get(i);
				if (listener != null) listener.onItemFailed(RewardItem.class, request.getRewardId(), ex);
			}
		} else if (method instanceof TerritoriesMethod) {
			for (int i = 0; i < this.territoryListeners.size(); i++) {
				TerritoryListener listener = this.territoryListeners.get(i);
				if (listener != null) listener.onTerritoriesFailed(ex.toString());
			}
			this.pendingRequestTypes.remove(TerritoriesMethod.class.getSimpleName());
		} else if (method instanceof StatusMethod) {
			for (int i = 0; i < this.statusListeners.size(); i++) {
				StatusListener listener = this.statusListeners.get(i);
				if (listener != null) listener.onStatusFailed(ex.toString());
			}
			this.pendingRequestTypes.remove(StatusMethod.class.getSimpleName());
		} else if (method instanceof RecordPlaybackForRewardsMethod) {
			RecordPlaybackForRewardsMethod request = (RecordPlaybackForRewardsMethod) method;
			for (int i = 0; i < this.activityListeners.size(); i++) {
				ActivityListener listener = this.activityListeners.get(i);
				if (listener != null) listener.onPlaybackRecordFailed(request.getActivityCount(), ex.toString());
			}
		} else if (!(method instanceof RegisterUserMethod) && !(method instanceof LoginUserMethod)
				&& !(method instanceof UserAccountMethod) && !(method instanceof ForgotPasswordMethod)) {
			// Among the remaining types, only activity posts and download-URL requests have
			// failure callbacks; any other request type that reaches this branch is not reported.
			if (method instanceof PostUserActivityMethod) {
				PostUserActivityMethod request = (PostUserActivityMethod) method;
				UserActivity activity = request.getActivity();
				for (int i = 0; i < this.activityListeners.size(); i++) {
					ActivityListener listener = this.activityListeners.get(i);
					// Passes the request's own error message rather than the exception text used
					// by the other branches.
					if (listener != null) listener.onActivityPostFailed(activity, request.getErrorMessage());
				}
			} else if (method instanceof GetDownloadUrlMethod) {
				int errorCode = method.getErrorCode();
				long requestId = method.getId();
				for (DownloadUrlListener listener : this.downloadUrlListeners) {
					if (listener != null) listener.onDownloadUrlFailed(requestId, errorCode);
				}
			}
		} else {
			// Covers register, login, account-update and password-reset failures. A login rejected
			// with code 2 reaches here after the authentication notice, so listeners see both
			// onAuthenticationError and onLoginFailed.
			long requestId = method.getId();
			int errorCode = method.getErrorCode();
			for (int i = 0; i < this.loginListeners.size(); i++) {
				LoginListener listener = this.loginListeners.get(i);
				if (listener != null) listener.onLoginFailed(requestId, errorCode);
			}
			// Any of these four failures also discards parked requests and releases their guard
			// names, so nothing is replayed on a later login.
			this.clearPendingRequests();
		}
	}

}
