package com.fentaria.kleek.request;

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
		if (statusCode.intValue() == 200) {
			JSONObject jsonUser = JsonParser.parse(body);
			if (jsonUser != null) {
				if (!this.applyError(jsonUser)) {
					status = jsonUser.optBoolean("status");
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
