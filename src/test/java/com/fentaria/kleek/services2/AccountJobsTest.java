package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

/** Jobs 1-3 (register and log in, forgot password, guest mode) and the replay of requests after a new login. */
public class AccountJobsTest extends ServerTestCase {

	@Test
	public void registerThenLogInKeepsUserAndCredentialsAndRefusesAWrongPassword() throws Exception {
		long userId = login("ann@kleek.example", "secret1");
		assertTrue(api.isLoggedIn());
		assertFalse(api.isAnonymous());
		assertEquals(userId, api.getUserId());
		// The login screen keeps the credentials once it is told onLoggedIn
		api.setLoginType(LoginProvider.Local);
		api.setUsername("ann@kleek.example");
		api.setPassword("secret1");
		api.saveCredentials();

		resetSingletons();
		api = ApiManager.getInstance();
		api.addLoginListener((LoginListener) listener);
		assertEquals(userId, api.getUserId());
		assertNotNull(api.getUser().getAccessToken());
		assertEquals("ann@kleek.example", api.getUsername());
		long again = api.loginWithStoredCredentials();
		assertEquals(userId, (long) (Long) await("onLoggedIn", again)[2]);

		long wrong = api.login(LoginProvider.Local, "ann@kleek.example", "secret2", "");
		assertEquals(101, await("onLoginFailed", wrong)[2]);
	}

	@Test
	public void forgotPasswordForAKnownAndAnUnknownAddress() {
		await("onRegistered", api.register(LoginProvider.Local, "bob@kleek.example", "secret1", ""));
		long known = api.requestPasswordReset("bob@kleek.example");
		await("onAccountUpdated", known);
		long unknown = api.requestPasswordReset("nobody@kleek.example");
		assertEquals(104, await("onLoginFailed", unknown)[2]);
		assertNull(find("onLoginFailed", known));
	}

	@Test
	public void guestsSendNoUserHeadersAndStreamThePrelistenAddress() throws Exception {
		login("cat@kleek.example", "secret1");
		api.setGuestUser(true);
		assertTrue(api.isLoggedIn());
		assertTrue(api.isAnonymous());
		HttpGet get = new HttpGet("http://127.0.0.1/");
		api.addDownloadHeaders(get);
		assertNull(get.getFirstHeader("X-IMI-USERID"));
		assertNull(get.getFirstHeader("X-IMI-ACCESSTOKEN"));
		Map<String, String> headers = api.getStreamHeaders();
		assertFalse(headers.containsKey("X-IMI-USERID"));
		assertEquals("STREAM", headers.get("X-IMI-MODE"));
		assertEquals(0, api.requestRewardDetails(2060));

		api.requestAlbumDetails(101);
		TrackItem track = ((Playlist) await("onItemLoaded", AlbumItem.class)[2]).getTracks().get(0);
		// The player opens a guest's track at its pre-listen address with the stream headers
		HttpURLConnection stream = (HttpURLConnection) new URL(track.getPrelisten()).openConnection();
		for (Map.Entry<String, String> header : headers.entrySet())
			stream.setRequestProperty(header.getKey(), header.getValue());
		assertEquals(200, stream.getResponseCode());
		assertEquals("audio/wav", stream.getContentType());
		assertTrue(track.getPrelisten().endsWith("/media/prelisten/1001"));
	}

	@Test
	public void aRequestRefusedForAStaleTokenIsReplayedAfterTheNextLogin() {
		login("dan@kleek.example", "secret1");
		server.expireTokens();
		api.requestAlbums();
		await("onAuthenticationError", 2);
		assertNull(find("onListLoaded", AlbumItem.class));
		assertNull(find("onListFailed", AlbumItem.class));

		long relogin = api.login(LoginProvider.Local, "dan@kleek.example", "secret1", "");
		await("onLoggedIn", relogin);
		assertEquals(2, ((java.util.List<?>) await("onListLoaded", AlbumItem.class)[2]).size());
	}
}
