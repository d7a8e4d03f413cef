/*
 * Reads a genre list from a JSON reply into Genre objects. The class sets no uri of its own; it
 * only parses the genres array and exposes it through getGenres, which is null until a parse
 * succeeds.
 */
package com.fentaria.kleek.request;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.kleek.model.Genre;
import com.fentaria.kleek.util.JsonParser;

public class GenresMethod extends RestMethod {

	private ArrayList<Genre> genres;

	public ArrayList<Genre> getGenres() {
		return genres;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					ArrayList<Genre> genreList = new ArrayList<Genre>();
					JSONArray jsonGenres = root.optJSONArray("genres");
					if (jsonGenres != null) {
						for (int index = 0; index < jsonGenres.length(); index++) {
							JSONObject genreObj = (JSONObject) jsonGenres.opt(index);
							if (genreObj != null) {
								Genre genre = Genre.fromJson(genreObj);
								if (genre != null) {
									genreList.add(genre);
								}
							}
						}
					}
					// Replaced only for a 200 reply that applyError accepts. A missing genres
					// array gives an empty list and true, while null elements and ones
					// Genre.fromJson returns as null are skipped.
					genres = genreList;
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
