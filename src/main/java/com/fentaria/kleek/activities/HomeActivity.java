package com.fentaria.kleek.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.fentaria.kleek.KleekApplication;
import com.fentaria.kleek.R;
import com.fentaria.kleek.controls.ControlsManager;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.dialogs.QuitDialogFragment;
import com.fentaria.kleek.dialogs.QuitDialogListener;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.services.MediaPlayerTracklistService;
import com.fentaria.kleek.services.TracklistBinder;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.LoginListener;
import com.fentaria.kleek.ui.AlbumDetailsFragment;
import com.fentaria.kleek.ui.ChartDetailsFragment;
import com.fentaria.kleek.ui.LocalChartDetailsFragment;
import com.fentaria.kleek.ui.ChartsListFragment;
import com.fentaria.kleek.ui.CompetitionCallbacks;
import com.fentaria.kleek.ui.CompetitionFragment;
import com.fentaria.kleek.ui.DiaryDetailsFragment;
import com.fentaria.kleek.ui.FullscreenHost;
import com.fentaria.kleek.ui.HeroPlaylistDetailsFragment;
import com.fentaria.kleek.ui.HomeActionListener;
import com.fentaria.kleek.ui.HomeFragment;
import com.fentaria.kleek.ui.ItemActionListener;
import com.fentaria.kleek.ui.NavigationFragment;
import com.fentaria.kleek.ui.NavigationItem;
import com.fentaria.kleek.ui.NavigationListener;
import com.fentaria.kleek.ui.NavigationSection;
import com.fentaria.kleek.ui.NewsFragment;
import com.fentaria.kleek.ui.NewsInfoFragment;
import com.fentaria.kleek.ui.NewsInfoListener;
import com.fentaria.kleek.ui.NewsListener;
import com.fentaria.kleek.ui.PlayerFragment;
import com.fentaria.kleek.ui.PlayerFragmentHost;
import com.fentaria.kleek.ui.PlayerFullscreenFragment;
import com.fentaria.kleek.ui.PlaylistDetailsFragment;
import com.fentaria.kleek.ui.PlaylistsFragment;
import com.fentaria.kleek.ui.RewardDetailsFragment;
import com.fentaria.kleek.ui.SettingsFragment;
import com.fentaria.kleek.ui.SettingsHost;
import com.fentaria.kleek.ui.TracklistInfoFragment;
import com.fentaria.kleek.ui.TracklistsFragment;
import com.fentaria.kleek.ui.TracklistsHost;
import com.fentaria.kleek.ui.VaultFragment;
import com.fentaria.kleek.ui.VaultHost;
import com.fentaria.kleek.ui.VaultItemInfoFragment;
import com.fentaria.kleek.ui.VaultListener;
import com.fentaria.kleek.util.AnalyticsTracker;
import com.fentaria.kleek.util.DialogHelper;

/**
 * The launcher: hosts the navigation menu beside the section shown, and opens the intro on the
 * first run and the login while nobody is logged in.
 */
public class HomeActivity extends Activity implements NavigationListener, SettingsHost, QuitDialogListener,
        HomeActionListener, NewsListener, NewsInfoListener, CompetitionCallbacks,
        TracklistsHost, ItemActionListener, VaultListener, VaultHost,
        PlayerFragmentHost, FullscreenHost, ServiceConnection, LoginListener
{
    NavigationSection section = NavigationSection.Home;
    /**
     * The login sent when a request was refused for a stale session, until it is answered, so
     * that the requests refused together bring one login.
     */
    long reloginRequest;
    /**
     * The bound playback service, and the mini player at the foot that it is handed to.
     */
    MediaPlayerTracklistService playerService;
    PlayerFragment playerFragment;
    /**
     * The player's controls; activeQueue is homeQueue while a list chosen on Home plays, and a
     * confirmed play from Home then resumes it.
     */
    final ControlsManager homeQueue = ControlsManager.getInstance();
    ControlsManager activeQueue;

    //region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The listener is removed in onDestroy, so ApiManager keeps no finished activity.
        ApiManager.getInstance().addLoginListener(this);

        // A recreated activity gets its menu and section fragments back from the fragment manager,
        // so only a fresh start builds them and opens the login or intro.
        if (savedInstanceState == null)
        {
            rebuildMenu();
            showSection(NavigationSection.Home);
            // The regions the home screen and the settings offer
            ApiManager.getInstance().requestTerritories();

            // The intro is started last so it shows above the login.
            if (!ApiManager.getInstance().isLoggedIn())
                startActivity(new Intent(this, LoginActivity.class));
            if (KleekApplication.getInstance().consumeFirstRunFlag())
                startActivity(new Intent(this, IntroActivity.class));
        }
        // Both the starting intent and any later one (onNewIntent) may carry the player's error.
        readPlayerError(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        readPlayerError(intent);
    }

    /**
     * The player service opens this activity with "playerError" when the skips are used up.
     */
    void readPlayerError(Intent intent)
    {
        if (intent.hasExtra("playerError"))
        {
            // Rounds up to whole minutes: 61 seconds show as 2, 60 as 1, 1 as 1 and 0 as 0.
            long minutes = (ApiManager.getInstance().getSkipLockoutSeconds() + 59) / 60;
            AlertDialogFragment.newInstance(getString(R.string.skips_used_title), getString(R.string.skips_used_message, minutes))
                    .show(getFragmentManager(), "playerError");
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AnalyticsTracker.startTracking(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Back from the login: a guest's menu has no Vault row.
        rebuildMenu();
    }

    @Override
    protected void onStop()
    {
        // Tracking stops before super.onStop, the reverse of onStart, where it begins after
        // super.onStart.
        AnalyticsTracker.stopTracking(this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        ApiManager.getInstance().removeLoginListener(this);
        unbindService(this);
        super.onDestroy();
    }

    //endregion

    //region Session: a stale one is renewed

    /**
     * A request was refused for a stale session: the stored credentials log in again, and the
     * refused requests are then sent again.
     */
    @Override
    public void onAuthenticationError(int errorCode)
    {
        // Zero means no renewal is pending. While one is, further refusals send no new login, so
        // the requests refused together bring one login.
        if (reloginRequest == 0)
            reloginRequest = ApiManager.getInstance().loginWithStoredCredentials();
    }

    @Override
    public void onLoginFailed(long requestId, int errorCode)
    {
        // Only the answer to the renewal clears it. Logins sent elsewhere, such as from the login
        // screen, leave a pending renewal in place.
        if (requestId == reloginRequest)
            reloginRequest = 0;
    }

    @Override
    public void onLoggedIn(long requestId, long userId)
    {
        if (requestId == reloginRequest)
            reloginRequest = 0;
    }

    /**
     * Empty because the listener interface requires it; this activity acts only on the renewal's
     * answers.
     */
    @Override
    public void onAccountUpdated(long requestId, long accountId)
    {
    }

    @Override
    public void onRegistered(long requestId)
    {
    }

    //endregion

    //region Sections, the menu and the dialogs

    /**
     * Shows a section in the content container; a section this version's menu lacks changes nothing.
     */
    void showSection(NavigationSection section)
    {
        Fragment fragment;

        switch (section)
        {
            case Home:
                fragment = new HomeFragment();
                break;
            case Settings:
                fragment = new SettingsFragment();
                break;
            case Playlists:
                fragment = new PlaylistsFragment();
                break;
            case Charts:
                fragment = new ChartsListFragment();
                break;
            case Vault:
                fragment = new VaultFragment();
                break;
            case Player:
                fragment = new PlayerFullscreenFragment();
                break;
            default:
                // A section with no screen here returns before section is set, so refresh keeps
                // showing the last real section.
                return;
        }
        this.section = section;
        getFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
    }

    /**
     * Rebuilds the menu, whose rows depend on the user.
     */
    void rebuildMenu()
    {
        // A new NavigationFragment is made, so its rows are read again for the current user.
        getFragmentManager().beginTransaction().replace(R.id.menu_container, new NavigationFragment()).commit();
    }

    /**
     * Shows the current section afresh.
     */
    void refresh()
    {
        showSection(section);
    }

    /**
     * Opens or closes the menu.
     */
    void toggleMenu()
    {
        View menu = findViewById(R.id.menu_container);
        // Any state but VISIBLE, INVISIBLE included, opens the menu.
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void exitApp()
    {
        ApiManager.getInstance().cancelAllDownloads();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            toggleMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open screen first. The quit dialog appears only once the back stack is
        // empty.
        if (getFragmentManager().getBackStackEntryCount() > 0)
        {
            super.onBackPressed();
            return;
        }
        QuitDialogFragment dialog = new QuitDialogFragment();
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "quit");
    }

    @Override
    public void onFragmentAttached(NavigationFragment fragment)
    {
        fragment.setListener(this);
    }

    @Override
    public void onItemSelected(NavigationItem item)
    {
        showSection(item.getSection());
        // Choosing a row also closes the menu.
        findViewById(R.id.menu_container).setVisibility(View.GONE);
    }

    @Override
    public void onSettingsAttached(SettingsFragment fragment)
    {
        fragment.setHost(this);
    }

    @Override
    public void onLogout()
    {
        // The "no" button has no listener, so it only closes the dialog.
        DialogHelper.showConfirm(this, getString(R.string.logout_title), getString(R.string.logout_message),
                getString(android.R.string.yes), new LogoutClickListener(this), getString(android.R.string.no), null);
    }

    @Override
    public void onTerritorySelected(Category category)
    {
        // The current section is made again, so it reloads for the newly chosen region.
        refresh();
    }

    @Override
    public void onQuitConfirmed(QuitDialogFragment dialog)
    {
        exitApp();
    }

    @Override
    public void onQuitCancelled(QuitDialogFragment dialog)
    {
    }

    /**
     * Shows a screen over the current section; Back returns to the section as it was.
     */
    void showDetails(Fragment fragment)
    {
        // The section is hidden rather than replaced, so it keeps its views and state. Back undoes
        // both the hide and the add together.
        getFragmentManager().beginTransaction().hide(getFragmentManager().findFragmentById(R.id.content_container))
                .add(R.id.content_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onHomeAttached(HomeFragment fragment)
    {
        fragment.setListener(this);
    }

    @Override
    public void onNewsFragmentAttached(NewsFragment fragment)
    {
        fragment.setListener(this);
    }

    //endregion

    //region Content screens: the lists, their details and the vault

    /**
     * Opens a list's details screen, chosen by the list's type, above the current section.
     */
    public void openTracklist(Playlist item)
    {
        TracklistInfoFragment fragment;

        // A switch on a String compares with equals and throws NullPointerException on a null
        // type. Any type not listed opens the reward screen.
        switch (item.getType())
        {
            case "Album":
                fragment = new AlbumDetailsFragment();
                break;
            case "Chart":
                fragment = new ChartDetailsFragment();
                break;
            case "LocalChart":
                fragment = new LocalChartDetailsFragment();
                break;
            case "Diary":
                fragment = new DiaryDetailsFragment();
                break;
            case "HeroPlaylist":
                fragment = new HeroPlaylistDetailsFragment();
                break;
            case "Playlist":
                fragment = new PlaylistDetailsFragment();
                break;
            default:
                fragment = new RewardDetailsFragment();
                break;
        }
        fragment.setTracklistId(item.getId());
        // Unlike showDetails this replaces the section fragment. Back re-adds it, so it is built
        // afresh.
        getFragmentManager().beginTransaction().replace(R.id.content_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Opens a vault list with its tracks' download states; the store names its tables in the
     * plural ("Diaries" for "Diary").
     */
    public void openVaultItem(Playlist item)
    {
        VaultItemInfoFragment fragment = new VaultItemInfoFragment();
        // "Diary" becomes "Diaries" and any other type just gains an "s": "Album" becomes "Albums"
        // and "LocalChart" becomes "LocalCharts".
        fragment.setTracklist(item.getId(), item.getType().equals("Diary") ? "Diaries" : item.getType() + "s");
        getFragmentManager().beginTransaction().replace(R.id.content_container, fragment).addToBackStack(null).commit();
    }

    // The screens' callbacks, by what they ask for. Open: a list row (onItemSelected), a reward
    // row (onRewardSelected), a favourite row (onFavouriteSelected); a download row opens the
    // vault item (onDownloadSelected). Play (false) or queue (true): a list row or a download
    // (onItemPlayed), the details' buttons (playItem), a favourite (onFavouritePlayed), a reward
    // (onRewardPlayed). Download: the details' download button (downloadItem).

    @Override
    public void onFragmentAttached(TracklistsFragment fragment)
    {
        fragment.setListener(this);
    }

    @Override
    public void onPlaylistSelected(PlaylistItem playlist, boolean isPlay)
    {
        // On Home a play asks first (confirmPlay); a plain press opens the list's details.
        if (isPlay)
            confirmPlay(playlist);
        else
            openTracklist(playlist);
    }

    @Override
    public void onDiarySelected(DiaryItem diary, boolean isPlay)
    {
        if (isPlay)
            confirmPlay(diary);
        else
            openTracklist(diary);
    }

    @Override
    public void onFeaturedPlaylistSelected(HeroPlaylistItem playlist, boolean isPlay)
    {
        if (isPlay)
            confirmPlay(playlist);
        else
            openTracklist(playlist);
    }

    @Override
    public void onChartSelected(ChartItem chart, boolean isPlay)
    {
        if (isPlay)
            confirmPlay(chart);
        else
            openTracklist(chart);
    }

    @Override
    public void onAlbumSelected(AlbumItem album, boolean isPlay)
    {
        if (isPlay)
            confirmPlay(album);
        else
            openTracklist(album);
    }

    @Override
    public void onVaultItemSelected(Playlist vaultItem)
    {
        // An empty vault column has no list: the press is dropped, as the other home cells do
        if (vaultItem != null)
            openVaultItem(vaultItem);
    }

    @Override
    public void onNewsSelected(NewsItem news)
    {
        // Opens the same article screen as a news row, found by its id.
        onNewsItemSelected(news.getId());
    }

    @Override
    public void onCompetitionSelected(Competition competition)
    {
        CompetitionFragment fragment = new CompetitionFragment();
        fragment.setCompetition(competition);
        showDetails(fragment);
    }

    @Override
    public void onItemSelected(Playlist item)
    {
        openTracklist(item);
    }

    @Override
    public void onItemPlayed(Playlist item, boolean selected)
    {
        playTracklist(item, selected);
    }

    @Override
    public void attachDetails(TracklistInfoFragment fragment)
    {
        fragment.setHost(this);
    }

    @Override
    public void playItem(Playlist item, boolean checked)
    {
        playTracklist(item, checked);
    }

    @Override
    public void downloadItem(Playlist item)
    {
        downloadTracklist(item);
    }

    @Override
    public void onFragmentAttached(VaultFragment fragment)
    {
        fragment.setListener(this);
    }

    @Override
    public void onNewsItemSelected(long newsId)
    {
        NewsInfoFragment fragment = new NewsInfoFragment();
        fragment.loadNews(newsId);
        showDetails(fragment);
    }

    @Override
    public void onNewsInfoAttached(NewsInfoFragment fragment)
    {
        // The article is chosen with loadNews before the fragment is shown.
    }

    @Override
    public void attachFragment(CompetitionFragment fragment)
    {
        fragment.setListener(this);
    }

    @Override
    public void onSuccess()
    {
        // Both outcomes pop the competition screen pushed by showDetails, which shows the hidden
        // section again.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCancel()
    {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRewardSelected(Playlist item)
    {
        openTracklist(item);
    }

    @Override
    public void onFavouritePlayed(Playlist item, boolean checked)
    {
        playTracklist(item, checked);
    }

    @Override
    public void onDownloadSelected(Playlist item)
    {
        openVaultItem(item);
    }

    @Override
    public void onFavouriteSelected(Playlist item)
    {
        openTracklist(item);
    }

    @Override
    public void onRewardPlayed(Playlist item, boolean selected)
    {
        playTracklist(item, selected);
    }

    @Override
    public void registerFragment(VaultItemInfoFragment fragment)
    {
        fragment.setHost(this);
    }

    @Override
    public void playTracklist(Playlist tracklist, boolean queue)
    {
        // Every screen's play or queue ends here. Only playFromHome marks the Home queue as
        // active.
        sendToPlayer(tracklist, queue);
    }

    /**
     * Puts the list in the vault and queues each of its tracks for download.
     */
    @Override
    public void downloadTracklist(Playlist playlist)
    {
        playlist.addToVault();
        playlist.downloadTracks();
    }

    //endregion

    //region Player: the playback service, the mini player at the foot and the fullscreen player

    /**
     * Hands a list to the player: it plays at once (queue false) or after the lists before it.
     */
    public void sendToPlayer(Playlist tracklist, boolean queue)
    {
        // Any list sent to the player ends the Home queue's claim. playFromHome sets it again
        // after this call, so its two steps must stay in that order.
        activeQueue = null;
        // Needs the bound service; playerService is set in onServiceConnected.
        playerService.loadPlaylist(tracklist, queue);
    }

    /**
     * Plays a list chosen on Home.
     */
    void playFromHome(Playlist playlist)
    {
        sendToPlayer(playlist, false);
        activeQueue = homeQueue;
    }

    /**
     * Asks before playing a list chosen on Home.
     */
    void confirmPlay(Playlist playlist)
    {
        // The word "play" serves as both the title and the confirm button, and the list's name is
        // the message.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.play), playlist.getName(),
                getString(R.string.play), getString(android.R.string.cancel));
        dialog.setListener(new PlayConfirmListener(this, playlist));
        dialog.show(getFragmentManager(), "play");
    }

    void showEmptyState()
    {
        Toast.makeText(this, R.string.player_no_tracks, Toast.LENGTH_LONG).show();
    }

    /**
     * The mini player at the foot attaches: the service is started and bound, then handed to it.
     */
    @Override
    public void attachPlayer(PlayerFragment fragment)
    {
        playerFragment = fragment;
        fragment.setHost(this);
        Intent intent = new Intent(this, MediaPlayerTracklistService.class);
        // Starting the service as well as binding it keeps it running after the unbind in
        // onDestroy.
        startService(intent);
        // BIND_AUTO_CREATE creates the service if it is not running. The answer comes later in
        // onServiceConnected.
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast holds only for the binder this app's own service returns in the same process.
        playerService = ((TracklistBinder) service).getService();
        playerService.attachToActivity(this);
        // The mini player is handed the service only after the service knows this activity.
        playerFragment.bindService(playerService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Called only when the service's process goes away. The binding stays, and
        // onServiceConnected runs again if the service restarts.
        playerService = null;
    }

    @Override
    public void onExpand()
    {
        showSection(NavigationSection.Player);
    }

    /**
     * Puts the playing list in the vault and queues each of its tracks for download.
     */
    @Override
    public void onDownload()
    {
        // The list is the one the mini player reports as playing.
        downloadTracklist(playerFragment.getCurrentTracklist());
    }

    @Override
    public void attachFullscreen(PlayerFullscreenFragment fullscreen)
    {
        // setHost is overloaded; the casts select each overload, and the fullscreen player needs
        // both hosts.
        fullscreen.setHost((FullscreenHost) this);
        fullscreen.setHost((PlayerFragmentHost) this);
        fullscreen.bindService(playerService);
    }

    /**
     * The mini player hides while the fullscreen player shows (visible is false then).
     */
    @Override
    public void setMiniPlayerVisible(boolean visible)
    {
        findViewById(R.id.player_container).setVisibility(visible ? View.VISIBLE : View.GONE);
        // One play, one record: the hidden mini player stops hearing the tracks, and is bound
        // afresh when it shows again.
        if (visible)
            playerFragment.bindService(playerService);
        else if (playerService != null)
            playerService.removeTrackListener(playerFragment);
    }

    //endregion
}
