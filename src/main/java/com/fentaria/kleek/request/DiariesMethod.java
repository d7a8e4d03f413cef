/*
 * Fetches the diary list with a GET and turns the JSON reply into DiaryItem objects. parseResponse
 * stores the list only for an accepted reply, and getDiaries returns it, or null before that.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.util.JsonParser;

public class DiariesMethod extends RestMethod {

	private ArrayList<DiaryItem> diaries;
	
	public DiariesMethod(String serverRootUrl) {
		try {
			// psz=1000 is always sent in the query. A malformed root URL is only logged, which
			// leaves uri unset.
			this.uri = new URI(String.format("%s/diaries?psz=1000", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("DiariesMethod", e.toString());
		}
	}

	public ArrayList<DiaryItem> getDiaries() {
		return diaries;
	}
	
	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					ArrayList<DiaryItem> diaryList = new ArrayList<DiaryItem>();
					JSONArray jsonAlbums = root.optJSONArray("diaries");
					if (jsonAlbums != null) {
						for (int index = 0; index < jsonAlbums.length(); index++) {
							JSONObject diaryObj = (JSONObject) jsonAlbums.opt(index);
							if (diaryObj != null) {
								DiaryItem diary = DiaryItem.fromJson(diaryObj);
								if (diary != null) {
									diaryList.add(diary);
								}
							}
						}
					}
					// Assigned only on status 200 with applyError returning false. A reply without
					// a diaries array gives an empty list and true, and null elements or ones
					// DiaryItem.fromJson returns as null are dropped.
					diaries = diaryList;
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
