package com.fentaria.kleek;

import android.app.Application;

import com.app.lifecycle.TerminationHandler;
import com.fentaria.kleek.util.AnalyticsTracker;
import com.fentaria.kleek.util.FirstBootPrefs;

/**
 * Holds the process-wide instance; getInstance returns null until onCreate has run.
 */
public class KleekApplication extends Application {
	private static KleekApplication instance = null;

	public static final Boolean debugBuild = false;
	public static final Boolean releaseBuild = !debugBuild;

	public static final Boolean verboseLogging = debugBuild;

	/** Returns singleton application instance. */
	public static KleekApplication getInstance() {
		return instance;
	}

	/**
	 * First run flag getter. The stored flag is cleared once it has been read
	 * as true.
	 */
	public Boolean consumeFirstRunFlag() {
		// Reading a true flag clears it, so only the first caller after a fresh store sees true;
		// later calls return false.
		boolean value = FirstBootPrefs.isFirstBoot(this);

		if (value) {
			FirstBootPrefs.setFirstBoot(this, false);
		}

		return value;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AnalyticsTracker.initTracker(this);
	}

	@Override
	public void onTerminate() {
		// Termination handling runs before the superclass teardown.
		TerminationHandler.handle(this);
		super.onTerminate();
	}
}
