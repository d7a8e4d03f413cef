package com.fentaria.kleek.services2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.controls.ControlsManager;
import com.fentaria.kleek.server.ContentServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the content server, points a fresh ApiManager at it and records every callback of the
 * services2 listener interfaces, registered through ApiManager's add*Listener methods.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected ContentServer server;
	protected ApiManager api;
	/** Callbacks in order: the method name, then its arguments. */
	protected final List<Object[]> events = new ArrayList<Object[]>();
	protected Object listener;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(0);
		// Stored before the singletons are reset, so the new ApiManager reads this server's
		// address from the preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(ApiManager.SERVER_ADDRESS_KEY, server.baseUrl()).commit();
		resetSingletons();
		api = ApiManager.getInstance();
		listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { LoginListener.class,
				HomeContentListener.class, ContentListListener.class, TracklistListener.class, NewsListListener.class,
				NewsItemListener.class, TerritoryListener.class, ActivityListener.class, DownloadUrlListener.class,
				TrackListener.class, CompetitionListener.class }, (proxy, method, args) -> {
					// Object methods are answered here: a recorded equals would return null, which
					// fails when unboxed to boolean.
					if (method.getDeclaringClass() == Object.class)
						return method.getName().equals("equals") ? proxy == args[0]
								: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
					List<Object> event = new ArrayList<Object>(Arrays.asList(method.getName()));
					// args is null for a method without parameters.
					if (args != null)
						event.addAll(Arrays.asList(args));
					// Callbacks may come from background threads; find reads the list under the
					// same lock.
					synchronized (events) {
						events.add(event.toArray());
					}
					return null;
				});
		api.addLoginListener((LoginListener) listener);
		api.addHomeContentListener((HomeContentListener) listener);
		api.addContentListListener((ContentListListener) listener);
		api.addTracklistListener((TracklistListener) listener);
		api.addNewsListListener((NewsListListener) listener);
		api.addNewsItemListener((NewsItemListener) listener);
		api.addTerritoryListener((TerritoryListener) listener);
		api.addActivityListener((ActivityListener) listener);
		api.addDownloadUrlListener((DownloadUrlListener) listener);
		api.addTrackListener((TrackListener) listener);
		api.addCompetitionListener((CompetitionListener) listener);
	}

	@After
	public void stopServer() throws Exception {
		// Settled first, so no task still running reports after the server stops or into the next
		// test.
		settle();
		server.stop();
		resetSingletons();
	}

	/**
	 * A new ApiManager, ActivityTracker and ControlsManager on next use, reading the stored
	 * preferences afresh: the singletons outlive Robolectric's per-test Application and database.
	 */
	public static void resetSingletons() throws Exception {
		// The old tracker's scheduler thread would otherwise build an ApiManager on the next test's application
		Field trackerField = ActivityTracker.class.getDeclaredField("instance");
		trackerField.setAccessible(true);
		if (trackerField.get(null) != null) {
			Field schedulerField = ActivityTracker.class.getDeclaredField("scheduler");
			schedulerField.setAccessible(true);
			ThreadPoolExecutor scheduler = (ThreadPoolExecutor) schedulerField.get(trackerField.get(null));
			// a post it began ends later and would schedule again: that is dropped, not thrown into the next test
			scheduler.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
			scheduler.shutdownNow();
			scheduler.awaitTermination(5, TimeUnit.SECONDS);
		}
		for (Class<?> cls : new Class<?>[] { ApiManager.class, ActivityTracker.class, ControlsManager.class }) {
			Field field = cls.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Lets the test's background tasks end here, so that none reports into the next test. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// until no task runs and the main looper has no result left to hand on (which may start more)
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Idles the main looper until the condition holds, for up to 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		boolean met;
		// met keeps the last check, so a condition that turns true on the final round still
		// passes.
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", met);
	}

	/** The first recorded callback of that name whose leading arguments equal the given ones, or null. */
	protected Object[] find(String name, Object... firstArgs) {
		synchronized (events) {
			for (Object[] event : events) {
				// The length check keeps copyOfRange from padding a short event with nulls.
				// Arguments are compared with equals, so a long must be passed as a long: Integer
				// 5 never equals Long 5.
				if (event[0].equals(name) && event.length > firstArgs.length
						&& Arrays.equals(Arrays.copyOfRange(event, 1, firstArgs.length + 1), firstArgs))
					return event;
			}
		}
		return null;
	}

	/** Waits for a callback (see find) and returns it: the name, then the arguments. */
	protected Object[] await(String name, Object... firstArgs) {
		waitFor(() -> find(name, firstArgs) != null);
		// Searched again, as waitFor gives no result; the first match wins, even one from an
		// earlier identical call.
		return find(name, firstArgs);
	}

	/** Registers a local user and logs in; returns the user id. */
	protected long login(String email, String password) {
		long registered = api.register(LoginProvider.Local, email, password, "");
		await("onRegistered", registered);
		long request = api.login(LoginProvider.Local, email, password, "");
		// The event is the name, the request id, then the user id.
		return (Long) await("onLoggedIn", request)[2];
	}
}
