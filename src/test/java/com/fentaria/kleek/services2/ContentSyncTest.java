package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.Playlist;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Territories, and a list and its detail, stored and told. */
public class ContentSyncTest extends ServerTestCase {

	@Test
	public void territoriesAreStoredAndChangingTerritoryClearsTheStoredContent() {
		api.requestTerritories();
		assertEquals(2, ((List<?>) await("onTerritoriesLoaded")[1]).size());
		waitFor(() -> api.getStore().getTerritories().size() == 2);
		assertEquals("Southland", api.getStore().getTerritory("228").getName());

		api.requestAlbums();
		await("onListLoaded", AlbumItem.class);
		// Waits until the album is stored, or the null check after the territory change would pass
		// trivially.
		waitFor(() -> api.getStoredTracklist(101, "Albums") != null);
		api.setTerritoryId("228");
		await("onTerritoryChanged", "228");
		assertEquals("228", api.getTerritoryId());
		assertNull(api.getStoredTracklist(101, "Albums"));

		// Cleared so the await below finds the new list, not the one loaded before the change.
		events.clear();
		api.requestAlbums();
		// Territory 228's catalogue starts with album 201, not 101, so the new list came from the
		// new territory.
		assertEquals(201, ((AlbumItem) ((List<?>) await("onListLoaded", AlbumItem.class)[2]).get(0)).getId());
	}

	/** The local charts, which no screen of this version lists: stored and read back under their own tables, and removed when the server lacks them. */
	@Test
	public void aListAndItsDetailAreStoredAndADetailTheServerLacksIsRemoved() {
		api.requestLocalCharts();
		assertEquals(2, ((List<?>) await("onListLoaded", LocalChartItem.class)[2]).size());
		waitFor(() -> api.getStoredTracklist(2020, "LocalCharts") != null);
		api.requestLocalChartDetails(2020);
		assertEquals(5, ((Playlist) await("onItemLoaded", LocalChartItem.class)[2]).getTracks().size());
		waitFor(() -> api.getStoredTracklist(2020, "LocalCharts").getTracks().size() == 5);

		// The setting now names territory 228 (written directly, so the stored item stays), whose
		// catalogue lacks it: the server answers 1722
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("TerritoryId", "228").commit();
		// The stored chart is still there when this request goes out.
		api.requestLocalChartDetails(2020);
		await("onItemFailed", LocalChartItem.class, 2020L);
		// Removal follows the failure in the background, so the test waits for it.
		waitFor(() -> api.getStoredTracklist(2020, "LocalCharts") == null);
	}
}
