/*
 * Reads one entry from a FileCache on a background thread. result holds the entry, or stays null
 * and errorMessage is set when the lookup returns null. Callers read getResult and getErrorMessage
 * after the task completes.
 */
package com.fentaria.kleek.cache;

import android.os.AsyncTask;

public class FileReadFromCacheTask extends AsyncTask {

	private CacheEntry result;
	private FileCache cache;
	private DownloadRequest key;
	private String errorMessage = null;

	public FileReadFromCacheTask(FileCache cache, DownloadRequest key) {
		this.cache = cache;
		this.key = key;
	}

	public CacheEntry getResult()
	{
		return this.result;
	}
	
	protected FileReadFromCacheTask readInBackground(Void... voids) {
		Thread.currentThread().setName("FileReadFromCacheTask");
		return this.readFromCache();
	}
	
	/**
	 * A cancelled task reports a null result even if the lookup succeeded.
	 */
	protected void onResult(FileReadFromCacheTask task)
	{
		if (this.isCancelled())
		{
			this.result = null;
		}
	}

	FileReadFromCacheTask readFromCache(Void... params) {
		this.result = cache.getEntry(this.key);
		if (this.result == null)
		{
			this.errorMessage = "Failed to read asset from cache";
		}

		return this;
	}
	
	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return this.readInBackground();
	}

	@Override
	protected void onPostExecute(Object arg0) {
		this.onResult((FileReadFromCacheTask) arg0);
	}

}
