package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.model.RewardItem;

import java.util.List;
import java.util.function.LongConsumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4-6: territories, the home screen, and every list and detail kind, stored and told. */
public class ContentJobsTest extends ServerTestCase {

	@Test
	public void territoriesAreStoredAndChangingTerritoryClearsTheStoredContent() {
		api.requestTerritories();
		assertEquals(2, ((List<?>) await("onTerritoriesLoaded")[1]).size());
		waitFor(() -> api.getStore().getTerritories().size() == 2);
		assertEquals("Southland", api.getStore().getTerritory("228").getName());

		api.requestAlbums();
		await("onListLoaded", AlbumItem.class);
		waitFor(() -> api.getStoredTracklist(101, "Albums") != null);
		api.setTerritoryId("228");
		await("onTerritoryChanged", "228");
		assertEquals("228", api.getTerritoryId());
		assertNull(api.getStoredTracklist(101, "Albums"));

		events.clear();
		api.requestAlbums();
		assertEquals(201, ((AlbumItem) ((List<?>) await("onListLoaded", AlbumItem.class)[2]).get(0)).getId());
	}

	@Test
	public void homeScreenContentIsStoredAndTheHomeListenersTold() {
		api.requestHomeScreen(4, 2);
		Object[] home = await("onHomeContentLoaded");
		assertEquals(1, ((List<?>) home[1]).size());
		assertEquals(2, ((List<?>) home[2]).size());
		assertEquals(1, ((List<?>) home[3]).size());
		assertEquals(2, ((List<?>) home[4]).size());
		waitFor(() -> api.getStore().getCharts(10).size() == 2 && api.getStore().getLocalPlaylists(10).size() == 2);
		waitFor(() -> api.getStoredTracklist(101, "Albums") != null && api.getStoredTracklist(2030, "Diaries") != null);
	}

	/** One kind of content: its list and detail requests, item class, stored table name, list size, a detail id and its track count. */
	private record Kind(Runnable list, LongConsumer detail, Class<?> cls, String table, int size, long id, int tracks) {
	}

	@Test
	public void everyListAndDetailIsStoredAndToldAndADetailTheServerLacksIsRemoved() {
		login("eve@kleek.example", "secret1");
		api.getUsageCount(600);	// playback that unlocks both rewards
		await("onPlaybackRecorded");
		Kind[] kinds = {
				new Kind(api::requestAlbums, api::requestAlbumDetails, AlbumItem.class, "Albums", 2, 101, 3),
				new Kind(api::requestCharts, api::requestChartDetails, ChartItem.class, "Charts", 2, 2010, 4),
				new Kind(api::requestLocalCharts, api::requestLocalChartDetails, LocalChartItem.class, "LocalCharts", 2, 2020, 5),
				new Kind(api::requestDiaries, api::requestDiaryDetails, DiaryItem.class, "Diaries", 2, 2030, 2),
				new Kind(api::requestPlaylists, api::requestPlaylistDetails, PlaylistItem.class, "Playlists", 3, 2040, 3),
				new Kind(api::requestHeroPlaylists, api::requestHeroPlaylistDetails, HeroPlaylistItem.class, "HeroPlaylists", 2, 2050, 3),
				new Kind(api::requestRewards, api::requestRewardDetails, RewardItem.class, "Rewards", 2, 2060, 2) };
		for (Kind kind : kinds) {
			kind.list().run();
			assertEquals(kind.table(), kind.size(), ((List<?>) await("onListLoaded", kind.cls())[2]).size());
			waitFor(() -> api.getStoredTracklist(kind.id(), kind.table()) != null);
			kind.detail().accept(kind.id());
			assertEquals(kind.table(), kind.tracks(), ((Playlist) await("onItemLoaded", kind.cls())[2]).getTracks().size());
			waitFor(() -> api.getStoredTracklist(kind.id(), kind.table()).getTracks().size() == kind.tracks());
		}
		api.requestNews();
		assertEquals(2, ((List<?>) await("onNewsLoaded")[1]).size());
		waitFor(() -> api.getStore().getNews(2071) != null);
		api.requestNewsDetails(2070);
		assertEquals("New album from The Lantern Band", ((NewsItem) await("onNewsItemLoaded")[1]).getTitle());

		// The setting now names territory 228 (written directly, so the stored items stay), whose
		// catalogue lacks them all: the server answers 1722 for each
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("TerritoryId", "228").commit();
		for (Kind kind : kinds) {
			kind.detail().accept(kind.id());
			await("onItemFailed", kind.cls(), kind.id());
			waitFor(() -> api.getStoredTracklist(kind.id(), kind.table()) == null);
		}
	}
}
