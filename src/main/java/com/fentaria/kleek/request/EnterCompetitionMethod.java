/*
 * Submits a competition entry with a POST. The JSON body carries the competition id, the device id
 * and the email held by the Competition. configurePost writes that body, and parseResponse stores
 * the reply's status string. getCompetition returns the object passed to the constructor.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.util.JsonParser;

public class EnterCompetitionMethod extends RestMethod {

	private Competition competition;
	private String deviceId;
	private String status;

	public EnterCompetitionMethod(String serverRootUrl, Competition competition, String deviceId) {
		this.competition = competition;
		this.deviceId = deviceId;
		try {
			this.uri = new URI(String.format("%s/entercompetition", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("EnterCompetitionMethod", e.toString());
		}
	}

	public Competition getCompetition() {
		return competition;
	}

	@Override
	protected void configurePost(HttpPost post) {
		try {
			JSONObject jsonBody = new JSONObject();
			// competition must be non-null here or getId throws NullPointerException. On a
			// JSONException the error is only logged and writeJsonBody is skipped.
			jsonBody.put("competitionid", competition.getId());
			jsonBody.put("deviceid", deviceId);
			jsonBody.put("email", competition.getEmail());
			this.writeJsonBody(post, jsonBody);
		} catch (JSONException e) {
			Logger.log("EnterCompetitionMethod", e.toString());
		}
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null && !this.applyError(root)) {
				// optString returns a default string rather than throwing when status is absent,
				// so a reply without it still counts as success.
				status = root.optString("status");
				result = true;
			}
		}
		return result;
	}

	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Post;
	}

}
