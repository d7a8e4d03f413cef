/*
 * Callbacks through which the home screen passes user selections to its host activity;
 * HomeFragment calls them through a weak reference and skips each call when that reference is
 * empty.
 */
package com.fentaria.kleek.ui;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;

public interface HomeActionListener {
    /**
     * Called from HomeFragment.onAttach when the attaching activity implements this interface.
     */
    void onHomeAttached(HomeFragment homeFragment);
    /**
     * isPlay carries the play flag of the pressed cell.
     */
    void onPlaylistSelected(PlaylistItem playlist, boolean isPlay);
    void onDiarySelected(DiaryItem diary, boolean isPlay);
    void onFeaturedPlaylistSelected(HeroPlaylistItem playlist, boolean isPlay);
    void onChartSelected(ChartItem chart, boolean isPlay);
    void onNewsSelected(NewsItem news);
    void onAlbumSelected(AlbumItem album, boolean isPlay);
    void onCompetitionSelected(Competition competition);
    void onVaultItemSelected(Playlist vaultItem);
}
