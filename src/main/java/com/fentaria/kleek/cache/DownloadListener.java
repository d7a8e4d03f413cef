package com.fentaria.kleek.cache;

/**
 * Interface definition for a callback to be invoked when a request for a file is complete.
 * 
 */
public interface DownloadListener {

	/**
	 * A file has been successfully loaded, either downloaded or read from the cache.
	 * 
	 * @param request
	 *            the request
	 * @param entry
	 *            the loaded cache entry
	 */
	void onComplete(DownloadRequest request, CacheEntry entry);

	/**
	 * The request was paused (cancelled due to suspend operation) before the task could complete.
	 * 
	 * @param request
	 *            the request
	 */
	void onPaused(DownloadRequest request);

	/**
	 * The request was cancelled before the task could complete.
	 * 
	 * @param request
	 *            the request
	 */
	void onCancelled(DownloadRequest request);

	/**
	 * The request has failed for some reason.
	 * 
	 * @param request
	 *            the request
	 * @param message
	 *            the error message
	 */
	void onFailed(DownloadRequest request, String message);

	/**
	 * The progress of a file download has been updated.
	 * 
	 * @param request
	 *            the request
	 * @param progress
	 *            the percentage of the download that is complete
	 * @param byteCount
	 *            the number of bytes that have been downloaded
	 * @param totalSize
	 *            the total number of bytes to download
	 */
	void onProgress(DownloadRequest request, int progress, long byteCount,
			long totalSize, long elapsed, long remaining);
}
