/*
 * Loads the current competition with a GET to the competition path. parseResponse builds a
 * Competition from the whole JSON root. getCompetition returns it, or null until a parse succeeds.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.util.JsonParser;

public class CompetitionMethod extends RestMethod {

	private Competition competition;

	public CompetitionMethod(String serverRootUrl) {
		try {
			this.uri = new URI(String.format("%s/competition", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("CompetitionMethod", e.toString());
		}
	}

	public Competition getCompetition() {
		return competition;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// The root object itself goes to Competition.fromJson, and the result is not
					// null-checked, so true is returned whatever fromJson yields.
					competition = Competition.fromJson(root);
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
