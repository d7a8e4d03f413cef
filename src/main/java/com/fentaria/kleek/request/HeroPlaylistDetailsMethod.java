/*
 * Fetches one hero playlist by id with a GET and counts it as a success only when it has tracks.
 * The id is stored for getPlaylistId and put in the query. parseResponse fills the playlist
 * returned by getPlaylist.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.HeroPlaylistItem;
import com.fentaria.kleek.util.JsonParser;

public class HeroPlaylistDetailsMethod extends RestMethod {

	private long playlistId;
	private HeroPlaylistItem playlist;
	
	public HeroPlaylistDetailsMethod(String serverRootUrl, long playlistId) {
		this.playlistId = playlistId;
		try {
			// The long id is written in decimal, so id 7 gives the path
			// kleekheroplaylistdetails?kleekheroplaylistid=7.
			this.uri = new URI(String.format("%s/kleekheroplaylistdetails?kleekheroplaylistid=%d", serverRootUrl, playlistId));
		} catch (URISyntaxException e) {
			Logger.log("HeroPlaylistDetailsMethod", e.toString());
		}
	}

	public long getPlaylistId() {
		return playlistId;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// playlist is stored before the empty check, so getPlaylist returns the object
					// even when parseResponse reports false for it. A null result from fromJson
					// gives false without touching errorCode.
					playlist = HeroPlaylistItem.fromJson(root);
					if (playlist != null) {
						// an empty playlist is reported as error 1722
						if (playlist.getTracks().size() == 0) {
							this.errorCode = 1722;
						}
						else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	public HeroPlaylistItem getPlaylist() {
		return playlist;
	}
	
	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Get;
	}
}
