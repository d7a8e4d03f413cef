package com.fentaria.kleek.database;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.Genre;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.model.RewardItem;

import java.util.ArrayList;

/**
 * this interface should be implemented when the app wants to get informed on database updates
 */
public interface ContentSyncListener
{
    /**
     * thrown when an album added
     * @param manager the owner of interface
     * @param item the album item
     */
    void onAlbumSynced(DatabaseManager manager,AlbumItem item);

    /**
     * thrown when a chart added
     * @param manager the owner of interface
     * @param item the chart item
     */
    void onChartSynced(DatabaseManager manager,ChartItem item);

    /**
     * thrown when a diary entry added
     * @param manager the owner of interface
     * @param item the entry item
     */
    void onEntrySynced(DatabaseManager manager,DiaryItem item);

    /**
     * thrown when a hero playlist added
     * @param manager the owner of interface
     * @param item the playlist item
     */
    void onHeroPlaylistSynced(DatabaseManager manager,HeroPlaylistItem item);

    /**
     * thrown when a local chart added
     * @param manager the owner of interface
     * @param item the local chart item
     */
    void onLocalChartSynced(DatabaseManager manager,LocalChartItem item);

    /**
     * thrown when a news added
     * @param manager the owner of interface
     * @param item the news item
     */
    void onNewsDetailsSynced(DatabaseManager manager,NewsItem item);

    /**
     * thrown when a local playlist added
     * @param manager the owner of interface
     * @param item the local playlist item
     */
    void onPlaylistDetailsSynced(DatabaseManager manager,PlaylistItem item);

    /**
     * thrown when a reward added
     * @param manager the owner of interface
     * @param item the reward item
     */
    void onRewardDetailsSynced(DatabaseManager manager,RewardItem item);

    /**
     * thrown when all albums are added
     * @param manager the owner of interface
     * @param list the album items
     */
    void onAlbumsSynced(DatabaseManager manager,ArrayList<AlbumItem> list);

    /**
     * thrown when all home screen items are added
     * @param manager the owner of interface
     * @param albums album items
     * @param charts chart items
     * @param entries entry items
     * @param playlists playlist items
     */
    void onHomeScreenSynced(DatabaseManager manager,
                            ArrayList<AlbumItem> albums,
                            ArrayList<ChartItem> charts,
                            ArrayList<DiaryItem> entries,
                            ArrayList<PlaylistItem> playlists);

    /**
     * thrown when all charts are added
     * @param manager the owner of interface
     * @param list the chart items
     */
    void onChartsSynced(DatabaseManager manager,ArrayList<ChartItem> list);

    /**
     * thrown when all local charts are added
     * @param manager the owner of interface
     * @param list the local chart items
     */
    void onLocalChartsSynced(DatabaseManager manager,ArrayList<LocalChartItem> list);

    /**
     * thrown when all diary entrys are added
     * @param manager the owner of interface
     * @param list the entry items
     */
    void onEntriesSynced(DatabaseManager manager,ArrayList<DiaryItem> list);

    /**
     * thrown when all playlists are added
     * @param manager the owner of interface
     * @param list the playlist items
     */
    void onPlaylistsSynced(DatabaseManager manager,ArrayList<PlaylistItem> list);

    /**
     * thrown when all hero playlists are added
     * @param manager the owner of interface
     * @param list the playlist items
     */
    void onHeroPlaylistsSynced(DatabaseManager manager,ArrayList<HeroPlaylistItem> list);

    /**
     * thrown when all rewards are added
     * @param manager the owner of interface
     * @param list the reward items
     */
    void onRewardsSynced(DatabaseManager manager,ArrayList<RewardItem> list);

    /**
     * thrown when all news are added
     * @param manager the owner of interface
     * @param list the news items
     */
    void onNewsSynced(DatabaseManager manager,ArrayList<NewsItem> list);

    /*
     * thrown when all genres are added
     * @param manager the owner of interface
     * @param list the genre items
     */
    void onGenresSynced(DatabaseManager manager,ArrayList<Genre> list);

    /**
     * thrown when all territories are added
     * @param manager the owner of interface
     * @param list the territory items
     */
    void onTerritoriesSynced(DatabaseManager manager,ArrayList<Category> list);
}
