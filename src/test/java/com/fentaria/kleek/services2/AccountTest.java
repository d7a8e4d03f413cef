package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

/** Log in, forgot password and guest mode: their rules the screen tests don't reach. */
public class AccountTest extends ServerTestCase {

	/** The rule the login screen's tests don't reach: the logged-in user is restored when the app starts again. */
	@Test
	public void theLoggedInUserIsRestoredAfterARestart() throws Exception {
		long userId = login("ann@kleek.example", "secret1");
		// The reset stands in for a restart; api is taken again because the old instance no longer
		// holds the state.
		resetSingletons();
		api = ApiManager.getInstance();
		assertEquals(userId, api.getUserId());
		assertNotNull(api.getUser().getAccessToken());
	}

	/** A posted body is UTF-8, so an address with an accent is registered as typed. */
	@Test
	public void anAccentedAddressIsRegisteredAsTyped() {
		login("zoë@kleek.example", "secret1");
		// Compared on the server side, character for character.
		assertEquals("zoë@kleek.example", server.getUsers().get(0).loginId());
	}

	/** The login screen's test sends a known address; an unknown one answers code 104. */
	@Test
	public void forgotPasswordForAnUnknownAddressFails() {
		long unknown = api.requestPasswordReset("nobody@kleek.example");
		// unknown is the request id await matches; the third event argument is the failure code.
		assertEquals(104, await("onLoginFailed", unknown)[2]);
	}

	/** The rule the guest player test doesn't reach: a guest who had logged in before sends no user headers. */
	@Test
	public void aGuestWhoLoggedInBeforeSendsNoUserHeaders() {
		login("cat@kleek.example", "secret1");
		// Turned to guest after a login, so stored user details exist yet must stay out of the
		// headers.
		api.setGuestUser(true);
		HttpGet get = new HttpGet("http://127.0.0.1/");
		api.addDownloadHeaders(get);
		assertNull(get.getFirstHeader("X-IMI-USERID"));
		assertFalse(api.getStreamHeaders().containsKey("X-IMI-ACCESSTOKEN"));
	}
}
