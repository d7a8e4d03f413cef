/*
 * Logs a user in by POSTing a loginuser JSON object. Its fields depend on the LoginProvider, and
 * every provider also gets a password hash, the channel and the push id. configurePost builds the
 * body from the constructor arguments. parseResponse reads the user object of the reply into a
 * User that getUser returns.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.model.User;
import com.fentaria.kleek.util.JsonParser;

public class LoginUserMethod extends RestMethod {

	private LoginProvider loginProvider;
	private String loginId;
	private String password;
	private String pushId;
	private String secretKey;
	private User user;

	public LoginUserMethod(String serverRootUrl, LoginProvider loginProvider, String loginId, String password, String pushId, String secretKey) {
		this.loginProvider = loginProvider;
		this.loginId = loginId;
		this.password = password;
		this.pushId = pushId;
		this.secretKey = secretKey;
		try {
			this.uri = new URI(String.format("%s/user/login", serverRootUrl));
		} catch (URISyntaxException e) {
			Logger.log("LoginUserMethod", e.toString());
		}
	}

	public User getUser() {
		return user;
	}

	@Override
	protected void configurePost(HttpPost post) {
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonUser = new JSONObject();
		try {
			// A null loginProvider makes this switch throw NullPointerException. Local sends only
			// loginid, while Facebook, Google and Twitter also send the plain password under their
			// own id key. Twitter adds secretkey as well.
			switch(loginProvider) {
				case Local:
				{
					jsonUser.put("logintype", "local");
					jsonUser.put("loginid", loginId);
					break;
				}
				case Facebook:
				{
					jsonUser.put("logintype", "fb");
					jsonUser.put("fbid", loginId);
					jsonUser.put("password", password);
					break;
				}
				case Google:
				{
					jsonUser.put("logintype", "google");
					jsonUser.put("googleid", loginId);
					jsonUser.put("password", password);
					break;
				}
				case Twitter:
				{
					jsonUser.put("logintype", "twitter");
					jsonUser.put("twitterid", loginId);
					jsonUser.put("password", password);
					jsonUser.put("secretkey", secretKey);
					break;
				}
			}
			// The hash is applied twice, in order. hashPassword salts and hashes the password, and
			// hashPasswordDaily then hashes that result with the current UTC date. The value
			// therefore changes from one UTC day to the next.
			jsonUser.put("passhash", PasswordHasher.hashPasswordDaily(PasswordHasher.hashPassword(password)));
			jsonUser.put("channel", "app");
			jsonUser.put("pushid", pushId);
			jsonRoot.put("loginuser", jsonUser);
			// The user fields are nested under loginuser in the root object. A JSONException is
			// logged and writeJsonBody is skipped.
			this.writeJsonBody(post, jsonRoot);
		} catch (JSONException e) {
			Logger.log("LoginUserMethod", e.toString());
		}
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject response = JsonParser.parse(body);
			if (response != null) {
				if (!this.applyError(response)) {
					// optJSONObject returns null when user is absent. User.fromJson is still
					// called and true is still returned, so getUser may hold whatever fromJson
					// gives for null.
					JSONObject jsonUser = response.optJSONObject("user");
					user = User.fromJson(jsonUser);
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
