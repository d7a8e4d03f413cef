/*
 * Reads a single boolean status from a GET reply. It is true only when parseResponse accepted the
 * reply and the JSON held a true status value.
 */
package com.fentaria.kleek.request;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.kleek.util.JsonParser;

public class StatusMethod extends RestMethod {

	private boolean status;
	
	public boolean getStatus() {
		return status;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject response = JsonParser.parse(body);
			if (response != null) {
				if (!this.applyError(response)) {
					// optBoolean yields false when status is missing or not a boolean, so
					// getStatus cannot tell a false value from an absent one.
					status = response.optBoolean("status");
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
