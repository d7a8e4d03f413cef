/*
 * Keeps downloaded entries in memory up to maxBytes, keyed by each request's tag. entries holds
 * insertion order and index maps tags to the same objects, and addEntry and removeEntry keep both
 * in step with currentBytes. put evicts from the head of the list until the new value fits. Since
 * get does not reorder entries, eviction follows insertion order. All public methods are
 * synchronized on the cache.
 */
package com.fentaria.kleek.cache;

import com.fentaria.common.Logger;

import java.util.HashMap;
import java.util.LinkedList;

public class MemoryCache {
	
	/**
	 * Sum of the sizes of all entries currently held.
	 */
	private long currentBytes;
	private long maxBytes;
	private LinkedList<MemoryCacheEntry> entries = new LinkedList<MemoryCacheEntry>();
	/**
	 * Keyed by getTag, so requests with equal tags share one slot.
	 */
	private HashMap<Object, MemoryCacheEntry> index = new HashMap<Object, MemoryCacheEntry>();

	public MemoryCache(int maxMemoryCacheSize) 
	{
		this.maxBytes = maxMemoryCacheSize;
		this.currentBytes = 0;
	}
	
	private synchronized void addEntry(DownloadRequest request, MemoryCacheEntry entry)
	{
		this.entries.add(entry);
		this.index.put(request.getTag(), entry);
		this.currentBytes += entry.getSize();
		Logger.info("FileMemoryCache", String.format("Memory cache is now %d bytes with %d files", this.currentBytes, this.entries.size()));
	}
	
	private synchronized void removeEntry(MemoryCacheEntry entry)
	{
		this.index.remove(entry.getKey().getTag());
		this.entries.remove(entry);
		this.currentBytes -= entry.getSize();
		Logger.info("FileMemoryCache", String.format("Memory cache is now %d bytes with %d files", this.currentBytes, this.entries.size()));
	}
	
	/**
	 * A null value only removes an existing entry. Example: with a 100-byte limit and entries of
	 * 50 then 30 bytes, adding 40 evicts the 50-byte entry, giving 70. A value larger than the
	 * limit empties the cache and is still added.
	 */
	public synchronized void put(DownloadRequest request, CacheEntry value)
	{
		MemoryCacheEntry oldEntry = this.index.get(request.getTag());
		if (oldEntry != null)
			this.removeEntry(oldEntry);
		
		if (value != null)
		{
			long newEntrySize = value.getLength();
			// Evict the oldest entries until the new one fits
			while (this.currentBytes + newEntrySize > this.maxBytes && this.entries.size() > 0)
				this.removeEntry(this.entries.get(0));
			this.addEntry(request, new MemoryCacheEntry(this, request, value, value.getLength()));
		}
	}
	
	public synchronized boolean contains(DownloadRequest key)
	{
		return this.index.containsKey(key.getTag());
	}
	
	public synchronized void remove(DownloadRequest request)
	{
		MemoryCacheEntry entry = this.index.get(request.getTag());
		
		if (entry != null)
			this.removeEntry(entry);
	}
	
	public synchronized CacheEntry get(DownloadRequest request)
	{
		MemoryCacheEntry entry = this.index.get(request.getTag());
		
		return (entry != null ? entry.getValue() : null);
	}
}
