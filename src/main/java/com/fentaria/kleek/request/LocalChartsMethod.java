/*
 * Fetches the local chart list with a GET and turns the charts array of the JSON reply into
 * LocalChartItem objects. getCharts returns the last list parsed, or null if none has been parsed.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.util.JsonParser;

public class LocalChartsMethod extends RestMethod {

	private ArrayList<LocalChartItem> charts;
	
	public LocalChartsMethod(String serverRootUrl) {
		try {
			// psz=1000 is always sent in the query. If the URI cannot be built, the error is
			// logged and uri is left unset.
			this.uri = new URI(String.format("%s/kleekcharts?psz=1000", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("LocalChartsMethod", e.toString());
		}
	}

	public ArrayList<LocalChartItem> getCharts() {
		return charts;
	}
	
	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					ArrayList<LocalChartItem> chartList = new ArrayList<LocalChartItem>();
					JSONArray jsonAlbums = root.optJSONArray("charts");
					if (jsonAlbums != null) {
						for (int index = 0; index < jsonAlbums.length(); index++) {
							JSONObject chartObj = (JSONObject) jsonAlbums.opt(index);
							if (chartObj != null) {
								LocalChartItem chart = LocalChartItem.fromJson(chartObj);
								if (chart != null) {
									chartList.add(chart);
								}
							}
						}
					}
					// Replaced only on status 200 when applyError returns false. A missing charts
					// array gives an empty list and true, and null elements or ones
					// LocalChartItem.fromJson returns as null are skipped.
					charts = chartList;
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
