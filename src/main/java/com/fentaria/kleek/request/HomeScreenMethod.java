/*
 * Loads the home screen in one GET and splits the JSON reply into four lists: albums, charts,
 * diaries and playlists, each with its own getter. parseResponse runs one helper per list on the
 * same root object. Each helper reads one key and replaces one field. All four fields stay null
 * until a reply passes the status and applyError checks, and after that each holds a list,
 * possibly empty.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.util.JsonParser;

public class HomeScreenMethod extends RestMethod {

	private ArrayList<AlbumItem> albums;
	private ArrayList<ChartItem> charts;
	private ArrayList<DiaryItem> diaries;
	private ArrayList<PlaylistItem> playlists;

	public HomeScreenMethod(String serverRootUrl, long playlistCount, long chartCount) {
		try {
			// The arguments are placed by name, not by parameter order. chartCount fills charts
			// and playlistCount fills playlists, so counts 5 and 10 for playlists and charts give
			// home?charts=10&playlists=5.
			this.uri = new URI(String.format("%s/home?charts=%d&playlists=%d", serverRootUrl, chartCount, playlistCount));
		} catch (URISyntaxException e) {
			Logger.log("HomeScreenMethod", e.toString());
		}
	}

	/**
	 * Builds a fresh list from the albums array. A missing array gives an empty list, and null
	 * elements or ones AlbumItem.fromJson returns as null are left out.
	 */
	private void parseAlbums(JSONObject root) {
		ArrayList<AlbumItem> albumsList = new ArrayList<AlbumItem>();
		JSONArray jsonAlbums = root.optJSONArray("albums");
		if (jsonAlbums != null) {
			for (int index = 0; index < jsonAlbums.length(); index++) {
				JSONObject albumObj = (JSONObject) jsonAlbums.opt(index);
				if (albumObj != null) {
					AlbumItem album = AlbumItem.fromJson(albumObj);
					if (album != null) {
						albumsList.add(album);
					}
				}
			}
		}
		albums = albumsList;
	}

	/**
	 * Reads the charts key the same way. The field is always replaced, with an empty list when the
	 * key is absent.
	 */
	private void parseCharts(JSONObject root) {
		ArrayList<ChartItem> chartList = new ArrayList<ChartItem>();
		JSONArray jsonCharts = root.optJSONArray("charts");
		if (jsonCharts != null) {
			for (int index = 0; index < jsonCharts.length(); index++) {
				JSONObject chartObj = (JSONObject) jsonCharts.opt(index);
				if (chartObj != null) {
					ChartItem chart = ChartItem.fromJson(chartObj);
					if (chart != null) {
						chartList.add(chart);
					}
				}
			}
		}
		charts = chartList;
	}

	/**
	 * Reads the diaries key into a new list. Entries that are null or that DiaryItem.fromJson
	 * rejects are skipped.
	 */
	private void parseDiaries(JSONObject root) {
		ArrayList<DiaryItem> diaryList = new ArrayList<DiaryItem>();
		JSONArray jsonDiaries = root.optJSONArray("diaries");
		if (jsonDiaries != null) {
			for (int index = 0; index < jsonDiaries.length(); index++) {
				JSONObject diaryObj = (JSONObject) jsonDiaries.opt(index);
				if (diaryObj != null) {
					DiaryItem diary = DiaryItem.fromJson(diaryObj);
					if (diary != null) {
						diaryList.add(diary);
					}
				}
			}
		}
		diaries = diaryList;
	}

	/**
	 * Reads the playlists key as PlaylistItem objects and replaces the field even when the array
	 * is missing.
	 */
	private void parsePlaylists(JSONObject root) {
		ArrayList<PlaylistItem> playlistsList = new ArrayList<PlaylistItem>();
		JSONArray jsonPlaylists = root.optJSONArray("playlists");
		if (jsonPlaylists != null) {
			for (int index = 0; index < jsonPlaylists.length(); index++) {
				JSONObject playlistObj = (JSONObject) jsonPlaylists.opt(index);
				if (playlistObj != null) {
					PlaylistItem playlist = PlaylistItem.fromJson(playlistObj);
					if (playlist != null) {
						playlistsList.add(playlist);
					}
				}
			}
		}
		playlists = playlistsList;
	}

	public ArrayList<AlbumItem> getAlbums() {
		return albums;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// The four helpers read separate keys and write separate fields, so their
					// order does not change the outcome. All four run before true is returned.
					this.parseAlbums(root);
					this.parseCharts(root);
					this.parseDiaries(root);
					this.parsePlaylists(root);
					result = true;
				}
			}
		}
		return result;
	}

	public ArrayList<ChartItem> getCharts() {
		return charts;
	}

	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Get;
	}

	public ArrayList<DiaryItem> getDiaries() {
		return diaries;
	}

	public ArrayList<PlaylistItem> getPlaylists() {
		return playlists;
	}
}
