/*
 * Pairs a cached value with its request and byte size, so MemoryCache can find its index key and
 * adjust currentBytes when the entry is removed.
 */
package com.fentaria.kleek.cache;

class MemoryCacheEntry
{
	private DownloadRequest key;
	private CacheEntry value;
	private long size;
	final MemoryCache cache;

	public MemoryCacheEntry(MemoryCache memoryCache, DownloadRequest key, CacheEntry e, long size)
	{
		this.cache = memoryCache;
		this.key = key;
		this.value = e;
		this.size = size;
	}

	public DownloadRequest getKey()
	{
		return key;
	}

	public CacheEntry getValue()
	{
		return value;
	}

	public long getSize()
	{
		return size;
	}

}
