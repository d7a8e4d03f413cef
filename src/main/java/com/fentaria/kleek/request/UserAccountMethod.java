/*
 * Sends the user's new login id and password to the user/update endpoint by POST. The constructor
 * keeps both values and builds the URI. configurePost writes the body {"updateuser": {loginid,
 * passhash, channel "app"}}. parseResponse then reads the account id from the reply's "user"
 * object, which getAccountId returns.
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

/**
 * Changes the logged-in user's login id and password. The password is sent only as the same hash
 * that registration sends.
 */
public class UserAccountMethod extends RestMethod {

	private String loginId;
	private String password;
	private long accountId;

	public UserAccountMethod(String serverRootUrl, String loginId, String password) {
		this.loginId = loginId;
		this.password = password;
		try {
			this.uri = new URI(String.format("%s/user/update", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("UserAccountMethod", e.toString());
		}
	}

	/**
	 * Stays 0 until a successful reply carries user.userid.
	 */
	public long getAccountId() {
		return accountId;
	}

	@Override
	protected void configurePost(HttpPost post) {
		try {
			JSONObject jsonUser = new JSONObject();
			jsonUser.put("loginid", loginId);
			jsonUser.put("passhash", PasswordHasher.hashPassword(password));
			jsonUser.put("channel", "app");
			JSONObject jsonRoot = new JSONObject();
			jsonRoot.put("updateuser", jsonUser);
			this.writeJsonBody(post, jsonRoot);
		} catch (JSONException e) {
			Logger.log("UserAccountMethod", e.toString());
		}
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// A successful reply without a "user" object still returns true, with
					// accountId left at 0.
					JSONObject jsonUser = root.optJSONObject("user");
					if (jsonUser != null) {
						accountId = jsonUser.optLong("userid");
					}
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
