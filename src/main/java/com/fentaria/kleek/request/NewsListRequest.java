package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.util.JsonParser;

/**
 * Fetches the news list with a GET and keeps the parsed items in news. The list is replaced only
 * when parseResponse succeeds, so getNews returns null before the first good reply.
 */
public class NewsListRequest extends RestMethod {

	private ArrayList<NewsItem> news;

	public NewsListRequest(String serverRootUrl) {
		try {
			this.uri = new URI(String.format("%s/news?psz=1000", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("NewsListRequest", e.toString());
		}
	}

	public ArrayList<NewsItem> getNews() {
		return news;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// Built fresh on each successful parse. A reply with no "news" array still
					// yields an empty list and true, not failure.
					ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
					JSONArray jsonNews = root.optJSONArray("news");
					if (jsonNews != null) {
						for (int index = 0; index < jsonNews.length(); index++) {
							JSONObject newsObj = (JSONObject) jsonNews.opt(index);
							// Elements that opt gives as null are skipped, and so are items
							// fromJson turns down. For example, three elements with one null give
							// a list of two.
							if (newsObj != null) {
								NewsItem item = NewsItem.fromJson(newsObj);
								if (item != null) {
									newsList.add(item);
								}
							}
						}
					}
					news = newsList;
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
