/*
 * Stores the constructor's CacheEntry in a FileCache on a background thread, keyed by the
 * DownloadRequest passed as the first execute argument.
 */
package com.fentaria.kleek.cache;

import android.os.AsyncTask;

public class FileWriteToCacheTask extends AsyncTask {

	private FileCache cache;
	private CacheEntry value;

	public FileWriteToCacheTask(FileCache cache, CacheEntry value) {
		this.cache = cache;
		this.value = value;
	}

	protected FileWriteToCacheTask writeInBackground(DownloadRequest... params) {
		Thread.currentThread().setName("FileWriteToCacheTask");
		return this.writeToCache(params);
	}

	FileWriteToCacheTask writeToCache(DownloadRequest... params) {
		DownloadRequest key = params[0];
		cache.put(key, value);
		return this;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		// Requires at least one argument, and that argument must be a DownloadRequest; any further
		// arguments are ignored.
		return this.writeInBackground((DownloadRequest) arg0[0]);
	}


}
