package com.fentaria.kleek.request;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.kleek.util.JsonParser;

/**
 * Checks only that a GET reply has status 200 and a JSON body that applyError accepts. It sets no
 * uri and keeps no data from the reply.
 */
public class SimpleResponseMethod extends RestMethod {

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject responseRoot = JsonParser.parse(body);
			if (responseRoot != null) {
				if (!this.applyError(responseRoot)) {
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
