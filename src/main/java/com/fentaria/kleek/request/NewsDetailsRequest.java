/*
 * Fetches one news item by id with a GET to the newsdetails path. The constructor builds the URI
 * from the root URL and id. parseResponse then fills newsItem from the reply, and getNewsItem
 * reads it back.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.util.JsonParser;

public class NewsDetailsRequest extends RestMethod {

	private long newsId;
	private NewsItem newsItem;

	public NewsDetailsRequest(String serverRootUrl, long newsId) {
		this.newsId = newsId;
		try {
			// A malformed root URL is only logged, so uri keeps its previous value and no
			// exception reaches the caller.
			this.uri = new URI(String.format("%s/newsdetails?id=%d", serverRootUrl, newsId));
		} catch (URISyntaxException e) {
			Logger.log("NewsDetailsRequest", e.toString());
		}
	}

	public long getNewsId() {
		return newsId;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// The whole root object is read as the item, not a nested key; the result is
					// false when fromJson gives null.
					newsItem = NewsItem.fromJson(root);
					result = newsItem != null;
				}
			}
		}
		return result;
	}

	public NewsItem getNewsItem() {
		return newsItem;
	}

	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Get;
	}

}
