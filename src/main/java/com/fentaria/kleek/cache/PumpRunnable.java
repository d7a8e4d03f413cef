package com.fentaria.kleek.cache;

/**
 * Calls <code>pump()</code> on a <code>DownloadQueue</code> when run.
 * 
 */
class PumpRunnable implements Runnable {
	/**
	 * Posting this one Runnable repeatedly means every pump runs on the handler's thread.
	 */
	final DownloadQueue queue;

	PumpRunnable(DownloadQueue queue) {
		super();
		this.queue = queue;
	}

	@Override
	public void run() {
		queue.pump();
	}
}
