package com.fentaria.kleek.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.fentaria.kleek.KleekApplication;
import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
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
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.ui.CompetitionCallbacks;
import com.fentaria.kleek.ui.CompetitionFragment;
import com.fentaria.kleek.ui.HomeActionListener;
import com.fentaria.kleek.ui.HomeFragment;
import com.fentaria.kleek.ui.NavigationFragment;
import com.fentaria.kleek.ui.NavigationItem;
import com.fentaria.kleek.ui.NavigationListener;
import com.fentaria.kleek.ui.NavigationSection;
import com.fentaria.kleek.ui.NewsFragment;
import com.fentaria.kleek.ui.NewsInfoFragment;
import com.fentaria.kleek.ui.NewsInfoListener;
import com.fentaria.kleek.ui.NewsListener;
import com.fentaria.kleek.ui.SettingsFragment;
import com.fentaria.kleek.ui.SettingsHost;
import com.fentaria.kleek.util.AnalyticsTracker;
import com.fentaria.kleek.util.DialogHelper;

/**
 * The launcher: hosts the navigation menu beside the section shown, and opens the intro on the
 * first run and the login while nobody is logged in.
 */
public class HomeActivity extends Activity implements NavigationListener, SettingsHost, QuitDialogListener,
        HomeActionListener, NewsListener, NewsInfoListener, CompetitionCallbacks
{
    NavigationSection section = NavigationSection.Home;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null)
        {
            refreshUi();
            showSection(NavigationSection.Home);

            // The intro is started last so it shows above the login.
            if (!ApiManager.getInstance().isLoggedIn())
                startActivity(new Intent(this, LoginActivity.class));
            if (KleekApplication.getInstance().consumeFirstRunFlag())
                startActivity(new Intent(this, IntroActivity.class));
        }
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
        refreshUi();
    }

    @Override
    protected void onStop()
    {
        AnalyticsTracker.stopTracking(this);
        super.onStop();
    }

    /**
     * Shows a section in the content container; sections with no screen yet change nothing.
     */
    void showSection(NavigationSection section)
    {
        Fragment fragment;

        switch (section)
        {
            case Home:
                fragment = new HomeFragment();
                break;
            case News:
                fragment = new NewsFragment();
                break;
            case Settings:
                fragment = new SettingsFragment();
                break;
            default:
                return;
        }
        this.section = section;
        getFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
    }

    /**
     * Rebuilds the menu, whose rows depend on the user.
     */
    void refreshUi()
    {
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
    void onSecondClick()
    {
        View menu = findViewById(R.id.menu_container);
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
            onSecondClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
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
        DialogHelper.showConfirm(this, getString(R.string.logout_title), getString(R.string.logout_message),
                getString(android.R.string.yes), new ExitDialogListener(this), getString(android.R.string.no), null);
    }

    @Override
    public void onTerritorySelected(Category category)
    {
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
        getFragmentManager().beginTransaction().hide(getFragmentManager().findFragmentById(R.id.content_container))
                .add(R.id.content_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Opens a tracklist chosen on the home screen; until its details screen exists, names it.
     */
    void openTracklist(Playlist item)
    {
        Toast.makeText(this, item.getName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays a tracklist chosen on the home screen; playing comes with the player.
     */
    void playTracklist(Playlist item)
    {
    }

    @Override
    public void onHomeAttached(HomeFragment fragment)
    {
        fragment.setListener(this);
    }

    @Override
    public void onPlaylistSelected(PlaylistItem playlist, boolean isPlay)
    {
        if (isPlay)
            playTracklist(playlist);
        else
            openTracklist(playlist);
    }

    @Override
    public void onDiarySelected(DiaryItem diary, boolean isPlay)
    {
        if (isPlay)
            playTracklist(diary);
        else
            openTracklist(diary);
    }

    @Override
    public void onFeaturedPlaylistSelected(HeroPlaylistItem playlist, boolean isPlay)
    {
        if (isPlay)
            playTracklist(playlist);
        else
            openTracklist(playlist);
    }

    @Override
    public void onChartSelected(ChartItem chart, boolean isPlay)
    {
        if (isPlay)
            playTracklist(chart);
        else
            openTracklist(chart);
    }

    @Override
    public void onAlbumSelected(AlbumItem album, boolean isPlay)
    {
        if (isPlay)
            playTracklist(album);
        else
            openTracklist(album);
    }

    @Override
    public void onVaultItemSelected(Playlist vaultItem)
    {
        openTracklist(vaultItem);
    }

    @Override
    public void onNewsSelected(NewsItem news)
    {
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
    public void onNewsFragmentAttached(NewsFragment fragment)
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
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCancel()
    {
        getFragmentManager().popBackStack();
    }
}
