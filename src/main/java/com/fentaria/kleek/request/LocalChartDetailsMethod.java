/*
 * Fetches one local chart by id with a GET and treats it as a success only when it has tracks. The
 * id is kept for getChartId and put in the query, and parseResponse fills the chart returned by
 * getChart.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.util.JsonParser;

public class LocalChartDetailsMethod extends RestMethod {

	private long chartId;
	private LocalChartItem chart;
	
	public LocalChartDetailsMethod(String serverRootUrl, long chartId) {
		this.chartId = chartId;
		try {
			// The long id is formatted in decimal, so id 3 gives kleekchartdetails?id=3.
			this.uri = new URI(String.format("%s/kleekchartdetails?id=%d", serverRootUrl, chartId));
		} catch (URISyntaxException e) {
			Logger.log("LocalChartDetailsMethod", e.toString());
		}
	}

	public long getChartId() {
		return chartId;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// chart is assigned before the empty check, so getChart still returns it when
					// the method reports failure. If fromJson returns null, the result is false
					// and errorCode is not changed here.
					chart = LocalChartItem.fromJson(root);
					if (chart != null) {
						// an empty chart is reported as error 1722
						if (chart.getTracks().size() == 0) {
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

	public LocalChartItem getChart() {
		return chart;
	}
	
	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Get;
	}

}
