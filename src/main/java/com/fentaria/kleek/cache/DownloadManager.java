/*
 * Front end over one FileCache and one DownloadQueue. The constructor points the cache at rootDir,
 * caps the queue at maxThreads concurrent network loads and hands the cache to the queue. Every
 * other method delegates to one of the two.
 */
package com.fentaria.kleek.cache;

import android.content.Context;

import java.util.Date;

public class DownloadManager
{

	private DownloadQueue queue;
	private FileCache cache;

	public DownloadManager(Context context, String rootDir, int maxThreads)
	{
		queue = new DownloadQueue();
		cache = new FileCache();
		// The root directory is set up before the queue gets the cache, so filePath and isCached
		// resolve under rootDir.
		cache.setRootDir(rootDir);
		queue.setMaxConcurrent(maxThreads);
		queue.setCache(cache);
	}

	public void clearCache()
	{
		cache.clear();
	}

	public void enqueue(DownloadRequest params)
	{
		// Each call wraps the request in a new operation. The queue merges its listeners into an
		// existing operation when one with an equal tag is already pending or active.
		DownloadOperation operation = new DownloadOperation(params);
		queue.enqueue(operation);
	}

	public void cancelAll()
	{
		queue.cancelAll();
	}

	public boolean isCached(DownloadRequest params)
	{
		return cache.isCached(params);
	}

	public int getQueueSize()
	{
		return queue.size();
	}

	public Date getLastModified(DownloadRequest params)
	{
		return cache.getLastModified(params);
	}

	public void pauseAll()
	{
		queue.pauseAll();
	}

	public boolean isQueued(DownloadRequest params)
	{
		return queue.isQueued(params);
	}

	public void resumeAll()
	{
		queue.resumeAll();
	}

	public void addListener(DownloadRequest params)
	{
		queue.addListener(params);
	}

	public boolean isPaused()
	{
		return queue.isPaused();
	}

	public String getFilePath(DownloadRequest params)
	{
		return cache.filePath(params);
	}

	public void cancel(DownloadRequest params)
	{
		queue.cancel(params);
	}

	public void removeFromCache(DownloadRequest params)
	{
		cache.remove(params);
	}
}
