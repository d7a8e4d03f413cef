/*
 * Asks the server to start a password reset by POSTing the email id with channel set to app.
 * Success means only a 200 reply whose JSON applyError accepts, since no other field of the reply
 * is read.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.util.JsonParser;

public class ForgotPasswordMethod extends RestMethod {

	private String emailId;

	public ForgotPasswordMethod(String url, String emailId) {
		this.emailId = emailId;
		try {
			// url is the server root; the fixed path forgotpassword is appended after a slash.
			this.uri = new URI(String.format("%s/forgotpassword", url));
		} catch (URISyntaxException e) {
			Logger.log("ForgotPasswordMethod", e.toString());
		}
	}

	@Override
	protected void configurePost(HttpPost post) {
		// Built outside the try so the put calls and writeJsonBody share one object. If a put
		// throws JSONException, it is logged and writeJsonBody is never reached.
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("emailid", emailId);
			jsonBody.put("channel", "app");
			this.writeJsonBody(post, jsonBody);
		} catch (JSONException e) {
			Logger.log("ForgotPasswordMethod", e.toString());
		}
	}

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
		return HttpVerb.Post;
	}

}
