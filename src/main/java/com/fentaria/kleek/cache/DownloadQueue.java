package com.fentaria.kleek.cache;

import android.os.Handler;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.ConnectionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Queues download operations and limits how many run at once.
 * 
 */
public class DownloadQueue {
	private int maxConcurrent = 1; // this is the maximum number of downloads to allow at a time.
	private final Handler handler = new Handler(); // used to post pump() calls.
	private final Runnable pumpRunnable; // calls pump() when posted to the handler.
	private final LinkedList<DownloadOperation> pending; // contains any incoming operations not yet started
	private final LinkedList<DownloadOperation> active; // contains all operations currently running
	private FileCache cache; // a file cache 
	private boolean paused = false;

	/**
	 * Matches by tag with equals, so a null tag on a queued request throws.
	 */
	private DownloadOperation findPending(DownloadRequest request) {
		DownloadOperation rv = null;
		for (int i = 0; i < pending.size(); i++) {
			DownloadOperation operation = pending.get(i);
			if (operation.getRequest().getTag().equals(request.getTag())) {
				rv = operation;
				break;
			}
		}
		return rv;
	}

	/**
	 * Searches both the pending and the active list.
	 */
	private DownloadOperation findAnyFor(DownloadOperation op) {
		return findAny(op.getRequest());
	}

	private DownloadOperation findActive(DownloadRequest request) {
		DownloadOperation rv = null;
		for (int i = 0; i < active.size(); i++) {
			DownloadOperation operation = active.get(i);
			if (operation.getRequest().getTag().equals(request.getTag())) {
				rv = operation;
				break;
			}
		}
		return rv;
	}

	private DownloadOperation findAny(DownloadRequest request) {
		DownloadOperation rv = findPending(request);
		if (rv == null) {
			rv = findActive(request);
		}
		return rv;
	}
	
	public DownloadQueue() {
		active = new LinkedList<DownloadOperation>();
		pending = new LinkedList<DownloadOperation>();
		pumpRunnable = new PumpRunnable(this);
		paused = false;
	}

	/**
	 * Cancels all pending and active downloads.
	 */
	public void cancelAll() {
		// Dropped pending operations get no callbacks; active ones are cancelled and report back.
		pending.clear();
		for (int i = 0; i < active.size(); i++) {
			active.get(i).cancel();
		}
	}

	/**
	 * Sets the maximum number of downloads to allow at a time.
	 * 
	 * @param maxConcurrent the maximum number of concurrent download operations requests.
	 */
	public void setMaxConcurrent(int maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
	}

	/**
	 * Sets the cache to use to store files.
	 * 
	 * @param cache client file cache
	 */
	public void setCache(FileCache cache) {
		this.cache = cache;
	}

	/**
	 * Adds an operation to the pending list, or adds its listeners to an existing operation.
	 * 
	 * @param op the download operation to enqueue or hook a new listener into.
	 */
	public void enqueue(DownloadOperation op) {
		// A request that is already queued or running gets only the new listeners, so the same
		// download never runs twice.
		final DownloadOperation existing = findAnyFor(op);
		if (existing != null) {
			existing.addListeners(op.getListeners());
		} else {
			pending.add(op);
			handler.post(pumpRunnable);
		}
	}

	/**
	 * Called when a download operation has failed. Removes that operation from the active list.
	 * 
	 * @param op the download operation that failed.
	 * @param result the error message.
	 */
	public void onFailed(DownloadOperation op, String result) {
		active.remove(op);
		handler.post(pumpRunnable);
	}

	public boolean isQueued(DownloadRequest request) {
		return (findAny(request) != null);
	}

	/**
	 * Returns the total amount of work left to do. This number includes both active and pending download operations.
	 * 
	 * @return total amount of work to do.
	 */
	public int size() {
		return active.size() + pending.size();
	}

	/**
	 * Called when a download operation has completed. Removes that operation from the active list.
	 * 
	 * @param op the download operation that completed successfully.
	 */
	public void onCompleted(DownloadOperation op)
	{
		active.remove(op);
		handler.post(pumpRunnable);
	}

	/**
	 * Adds the listeners in the passed request to the active or pending operation already created for it.
	 * 
	 * @param request the request to obtain listeners from.
	 */
	public void addListener(DownloadRequest request) {
		final DownloadOperation existingOperation = findAny(request);
		if (existingOperation != null) {
			ArrayList<DownloadListener> listeners = request.getListeners();
			for (int i = 0; i < listeners.size(); i++) {
				existingOperation.addListener(listeners.get(i));
			}
		}
	}

	/**
	 * Starts new download operations up to the maximum allowed.
	 * 
	 */
	protected void pump() {
		// No accepting new requests if we're suspended or not connected to the network.
		if (ApiManager.getInstance().getConnectionType() == ConnectionType.None) {
			paused = true;
		}
		if (active.size() < maxConcurrent && pending.size() > 0) {
			int delta = maxConcurrent - active.size();
			int count = pending.size();
			// Cached operations start even while paused and do not use up a slot; i and count go
			// down after each removal so no entry is skipped.
			for (int i = 0; i < count; i++) {
				DownloadOperation operation = pending.get(i);
				boolean cached = cache.isCached(operation.getRequest());
				if (cached || (!paused && delta > 0)) {
					pending.remove(i);
					active.add(operation);
					operation.start(this, cache);
					count--;
					if (!cached)
						delta--;
					i--;
				}
			}
		}
	}

	/**
	 * Called when a download operation was cancelled while it was being performed.
	 * 
	 * @param op the cancelled download operation
	 */
	public void onCancelled(DownloadOperation op) {
		active.remove(op);
		handler.post(pumpRunnable);
	}

	/**
	 * Cancels the operation for a request; a pending operation is also removed.
	 * 
	 * @param request the request whose download operation to cancel
	 */
	public void cancel(DownloadRequest request) {
		DownloadOperation op = findPending(request);
		if (op != null) {
			op.cancel();
			pending.remove(op);
		} else {
			op = findActive(request);
			if (op != null) {
				op.cancel();
			}
		}
	}

	/**
	 * Suspends all operations and prevents any new requests from being sent.
	 * 
	 */
	public void pauseAll() {
		// Active operations stay in the active list, so resumeAll can restart them.
		if (paused == false) {
			paused = true;
			Iterator<DownloadOperation> iterator = active.iterator();
			while (iterator.hasNext()) {
				DownloadOperation operation = iterator.next();
				operation.requestCancel();
			}
		}
	}

	public void onPaused(DownloadOperation op) {
	}

	public void resumeAll() {
		if (paused) {
			// Restarts every paused active operation with a fresh task, then lets pump fill any
			// free slots; one still running, as pump leaves it when the network goes, runs on.
			Iterator<DownloadOperation> iterator = active.iterator();
			while (iterator.hasNext()) {
				DownloadOperation operation = iterator.next();
				if (operation.cancelRequested)
					operation.start(this, cache);
			}
			paused = false;
			handler.post(pumpRunnable);
		}
	}

	public boolean isPaused() {
		return paused;
	}
}
