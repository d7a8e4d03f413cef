package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.PlaylistItem;
import com.fentaria.kleek.util.JsonParser;

/**
 * Fetches the playlist catalogue with a GET and keeps the parsed entries. parseResponse walks the
 * "playlists" array and returns true whenever the reply is a 200 with no error. getPlaylists
 * returns null until then.
 */
public class PlaylistsRequest extends RestMethod {

	private ArrayList<PlaylistItem> playlists;

	public PlaylistsRequest(String serverRootUrl) {
		try {
			this.uri = new URI(String.format("%s/playlists?psz=1000", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("PlaylistsRequest", e.toString());
		}
	}

	public ArrayList<PlaylistItem> getPlaylists() {
		return playlists;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// A new list replaces the old one only on success. If the "playlists" key is
					// absent, the result is an empty list rather than false.
					ArrayList<PlaylistItem> playlistList = new ArrayList<PlaylistItem>();
					JSONArray jsonPlaylists = root.optJSONArray("playlists");
					if (jsonPlaylists != null) {
						for (int index = 0; index < jsonPlaylists.length(); index++) {
							JSONObject playlistObj = (JSONObject) jsonPlaylists.opt(index);
							// Null elements and entries that fromJson rejects are dropped, so the
							// list can be shorter than the array.
							if (playlistObj != null) {
								PlaylistItem playlist = PlaylistItem.fromJson(playlistObj);
								if (playlist != null) {
									playlistList.add(playlist);
								}
							}
						}
					}
					playlists = playlistList;
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Get;
	}

}
