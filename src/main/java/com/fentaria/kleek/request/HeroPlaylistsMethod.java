/*
 * Fetches all hero playlists with a GET and turns the playlists array of the JSON reply into
 * HeroPlaylistItem objects. The constructor logs the built URI. getPlaylists returns the last
 * parsed list, or null if none has been parsed.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.util.JsonParser;

public class HeroPlaylistsMethod extends RestMethod {

	private ArrayList<HeroPlaylistItem> playlists;
	
	public HeroPlaylistsMethod(String serverRootUrl) {
		try {
			// Unlike the other list requests here, no psz parameter is added to this path.
			this.uri = new URI(String.format("%s/kleekheroplaylist", serverRootUrl));
			// Logs the full URI once it is built; on a URISyntaxException only the error is
			// logged.
			Logger.log("HeroPlaylistsMethod",uri.toString());
		} catch (URISyntaxException e) {
			Logger.log("HeroPlaylistsMethod", e.toString());
		}
	}

	public ArrayList<HeroPlaylistItem> getPlaylists() {
		return playlists;
	}
	
	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					ArrayList<HeroPlaylistItem> playlistList = new ArrayList<HeroPlaylistItem>();
					JSONArray jsonPlaylists = root.optJSONArray("playlists");
					if (jsonPlaylists != null) {
						for (int index = 0; index < jsonPlaylists.length(); index++) {
							JSONObject playlistObj = (JSONObject) jsonPlaylists.opt(index);
							if (playlistObj != null) {
								HeroPlaylistItem playlist = HeroPlaylistItem.fromJson(playlistObj);
								if (playlist != null) {
									playlistList.add(playlist);
								}
							}
						}
					}
					// Set only when status is 200 and applyError returns false. An absent
					// playlists array still gives an empty list and true, and null elements or
					// ones fromJson returns as null are not added.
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
