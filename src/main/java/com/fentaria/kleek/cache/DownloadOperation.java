/*
 * Runs one download for one request. It reads from the cache when the file is already there, and
 * otherwise fetches it over the network and stores it. It reports the outcome to its listeners and
 * then to the DownloadQueue that started it. Listeners are held weakly, and the cancelRequested
 * flag tells a pause apart from a real cancel. Results are delivered through AsyncTask callbacks.
 */
package com.fentaria.kleek.cache;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.fentaria.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@TargetApi(11)
public class DownloadOperation
{
	DownloadRequest request;
	/**
	 * Weak references keep a queued operation from holding a discarded listener alive. References
	 * that have been cleared are skipped during every notification.
	 */
	ArrayList<WeakReference<DownloadListener>> listeners = new ArrayList<WeakReference<DownloadListener>>();
	/**
	 * Set by requestCancel to mark a pause and reset by start. resumeAll restarts the active
	 * operations that have it set, and onCancelledResult uses it to report a pause rather than a
	 * cancel.
	 */
	boolean cancelRequested = false;
	/**
	 * Assigned only on the network path of start.
	 */
	private FileDownloadTask currentTask;

	public DownloadOperation(DownloadRequest request)
	{
		super();
		this.request = request;
		// Copies the request's listeners into weak references; addListener drops any that are
		// already present.
		ArrayList<DownloadListener> listeners = request.getListeners();
		for (int i = 0; i < listeners.size(); i++)
		{
			addListener(listeners.get(i));
		}
	}

	private void notifyPaused(DownloadQueue queue)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			DownloadListener listener = listeners.get(i).get();
			if (listener != null)
				listener.onPaused(request);
		}
		Logger.info("FileDownloadOperation",
				String.format("Loading url %s was paused", request.getUrl()));
		// Called after the listeners. The queue leaves the operation in its active list, which is
		// what lets resumeAll find and restart it.
		queue.onPaused(this);
	}

	private void notifyCompleted(DownloadQueue queue, CacheEntry entry)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			DownloadListener listener = listeners.get(i).get();
			if (listener != null)
				listener.onComplete(request, entry);
		}

		Logger.info("FileDownloadOperation", String.format(
				"Loading url %s completed successfully", request.getUrl()));
		// Removes the operation from the queue's active list and schedules a pump to fill the
		// freed slot.
		queue.onCompleted(this);
	}

	/**
	 * A reset connection counts as a pause, not a failure: listeners hear onPaused, and the
	 * operation stays in the active list so resumeAll can restart it.
	 */
	private void notifyFailed(DownloadQueue queue, String message)
	{
		// handled as a pause: the task has ended, so requestCancel() only marks it, and no
		// onCancelled follows to report it
		if (currentTask != null && currentTask.isConnectionReset())
		{
			requestCancel();
			notifyPaused(queue);
			return;
		}

		for (int i = 0; i < listeners.size(); i++)
		{
			DownloadListener listener = listeners.get(i).get();
			if (listener != null)
				listener.onFailed(request, message);
		}
		Logger.info(
				"FileDownloadOperation",
				String.format("Loading url %s failed with error %s",
						request.getUrl(), message));
		// Removes the operation from the active list and schedules a pump, so a failure frees its
		// slot just as a completion does.
		queue.onFailed(this, message);
	}

	private void notifyCancelled(DownloadQueue queue)
	{
		// The queue is null when cancel() runs with no network task, so only the listeners hear
		// about it. DownloadQueue.cancel removes a pending operation itself.
		if (queue != null)
			queue.onCancelled(this);
		for (int i = 0; i < listeners.size(); i++)
		{
			DownloadListener listener = listeners.get(i).get();
			if (listener != null)
				listener.onCancelled(request);
		}
		Logger.info("FileDownloadOperation", String.format(
				"Loading url %s was cancelled", request.getUrl()));
	}

	public DownloadRequest getRequest()
	{
		return request;
	}

	public void start(final DownloadQueue queue, FileCache cache)
	{
		// Clears any earlier pause. The request is marked active again only when a cache read
		// succeeds.
		cancelRequested = false;
		request.setActive(false);
		// Below API 11 execute() is used. From API 11, THREAD_POOL_EXECUTOR is named explicitly,
		// because plain execute() runs tasks one at a time there.
		if (cache.isCached(request))
		{
			final CacheLoadTask fileDownloadCacheReadFileTask = new CacheLoadTask(
					this, cache, request, queue);
			if (Build.VERSION.SDK_INT < 11)
			{
				fileDownloadCacheReadFileTask.execute();
			}
			else
			{
				fileDownloadCacheReadFileTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		else
		{
			currentTask = new NetworkLoadTask(this, request,
					cache.filePath(request), cache, queue);
			if (Build.VERSION.SDK_INT < 11)
			{
				currentTask.execute();
			}
			else
			{
				currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Cleared references yield null, which is passed on to addListener.
	 */
	public void addListeners(ArrayList<WeakReference<DownloadListener>> listeners)
	{
		for (int i = 0; i < listeners.size(); i++)
			addListener(listeners.get(i).get());
	}

	/**
	 * Compares by identity (==), not equals.
	 */
	public boolean hasListener(DownloadListener listener)
	{
		boolean rv = false;
		for (int i = 0; i < listeners.size(); i++)
		{
			if (listeners.get(i).get() == listener)
			{
				rv = true;
				break;
			}
		}
		return rv;
	}

	public ArrayList<WeakReference<DownloadListener>> getListeners()
	{
		return listeners;
	}

	public void addListener(DownloadListener listener)
	{
		if (hasListener(listener) == false)
		{
			listeners.add(new WeakReference<DownloadListener>(listener));
		}
	}

	/**
	 * With a network task, cancel(true) interrupts it, and the task's onCancelled path reports a
	 * cancel, or a pause if requestCancel ran first. Without a task, the listeners are told
	 * directly.
	 */
	public void cancel()
	{
		request.setCancelled(true);
		if (currentTask != null)
		{
			currentTask.cancel(true);
		}
		else
		{
			notifyCancelled(null);
		}
	}

	/**
	 * Only the first call has an effect. The flag is set before cancelling so onCancelledResult
	 * reports a pause.
	 */
	public void requestCancel()
	{
		if (!cancelRequested)
		{
			cancelRequested = true;
			if (currentTask != null)
				currentTask.cancel(true);
		}
	}

	private class CacheLoadTask extends FileReadFromCacheTask
	{
		final DownloadOperation operation;
		final DownloadQueue queue;

		CacheLoadTask(DownloadOperation operation, FileCache cache,
				DownloadRequest params, DownloadQueue queue)
		{
			super(cache, params);
			this.operation = operation;
			this.queue = queue;
		}

		@Override
		protected void onResult(FileReadFromCacheTask result)
		{
			super.onResult(result);
			// A null result from the cache read is reported as a failure carrying the task's error
			// message.
			if (result.getResult() != null)
			{
				operation.request.setActive(true);
				operation.notifyCompleted(queue, result.getResult());
			}
			else
			{
				operation.notifyFailed(queue, result.getErrorMessage());
			}
		}

		@Override
		protected void onPostExecute(Object taskObj)
		{
			onResult((FileReadFromCacheTask) taskObj);
		}
	}

	private class NetworkLoadTask extends FileDownloadTask
	{
		final FileCache cache;
		final DownloadOperation operation;
		final DownloadQueue queue;

		NetworkLoadTask(DownloadOperation operation, DownloadRequest params,
				String filePath, FileCache cache, DownloadQueue queue)
		{
			super(params, filePath);
			this.operation = operation;
			this.cache = cache;
			this.queue = queue;
		}

		@Override
		@TargetApi(11)
		protected void onResult(FileDownloadTask result)
		{
			super.onResult(result);

			String message = result.getErrorMessage();
			// A JSON response counts as a failure even when the transfer had no error. The
			// comparison ignores case but must be exact, so "APPLICATION/JSON" matches while
			// "application/json; charset=utf-8" does not.
			if (message == null && "application/json"
					.equalsIgnoreCase(result.getContentType()))
			{
				message = "Invalid mime type";
			}

			if (message == null)
			{
				// The entry takes the downloaded file's path and byte count, and its headers are
				// set before the store task runs.
				CacheEntry entry = new CacheEntry(result.getFilePath(),
						result.getBytesDownloaded());
				entry.setHeaders(result.getHeaders());
				// The same entry serves both as the value stored and as the one later passed to
				// onComplete.
				CacheStoreTask task = new CacheStoreTask(this, cache, entry,
						entry);
				if (Build.VERSION.SDK_INT < 11)
				{
					task.execute(operation.request);
				}
				else
				{
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							operation.request);
				}

			}
			else
			{
				operation.notifyFailed(queue, message);
			}
		}

		protected void onCancelledResult(FileDownloadTask result)
		{
			// A pause started by requestCancel is reported as onPaused and keeps the operation in
			// the active list. Any other cancel goes through notifyCancelled, which removes it.
			if (operation.cancelRequested)
				operation.notifyPaused(queue);
			else
				operation.notifyCancelled(queue);
		}

		@Override
		protected void onCancelled(Object taskObj)
		{
			onCancelledResult((FileDownloadTask) taskObj);
		}

		@Override
		protected void onPostExecute(Object taskObj)
		{
			onResult((FileDownloadTask) taskObj);
		}

		@Override
		protected void onProgressUpdate(Object[] valueArray)
		{
			// Assumes the task publishes Long values in the five-slot order that onProgress reads.
			onProgress((Long[]) valueArray);
		}

		protected void onProgress(Long... values)
		{
			// Values arrive as percent, bytes done, total bytes, elapsed ms and estimated remaining
			// ms, in that order.
			int progress = values[0].intValue();
			long byteCount = values[1];
			long totalSize = values[2];
			long elapsed = values[3];
			long remaining = values[4];

			Logger.debug(
					"FileDownloadOperation",
					"Downloading " + operation.request.getUrl() + " "
							+ String.valueOf(progress) + " percent complete ["
							+ String.valueOf(byteCount) + " / "
							+ String.valueOf(totalSize) + "]");
			for (int i = 0; i < operation.listeners.size(); i++)
			{
				DownloadListener listener = operation.listeners.get(i).get();
				if (listener != null)
				{
					listener.onProgress(operation.request, progress, byteCount,
							totalSize, elapsed, remaining);
				}
			}
		}

	}

	private class CacheStoreTask extends FileWriteToCacheTask
	{
		final NetworkLoadTask outerTask;
		final CacheEntry entry;

		CacheStoreTask(NetworkLoadTask outerTask, FileCache cache,
				CacheEntry result, CacheEntry entry)
		{
			super(cache, result);
			this.outerTask = outerTask;
			this.entry = entry;
		}

		protected void onStored(FileWriteToCacheTask result)
		{
			super.onPostExecute(result);
			// Completion is reported only after the store task finishes, so listeners get the
			// entry once it has been written.
			outerTask.operation.notifyCompleted(outerTask.queue, entry);
		}

		@Override
		protected void onPostExecute(Object taskObj)
		{
			onStored((FileWriteToCacheTask) taskObj);
		}
	}
}
