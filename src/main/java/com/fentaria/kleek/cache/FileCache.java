/*
 * Maps each request to a data file at rootDir/cacheKey plus a ".info" file beside it, which holds
 * the image width, height and response headers. An in-memory cache sits in front for requests that
 * are cacheable. isCached and getEntry check memory first and then disk, and a disk file counts
 * only if its info reads back. When a request's tag is an ImageSize, an entry smaller than that
 * size is not usable.
 */
package com.fentaria.kleek.cache;

import com.fentaria.common.Logger;
import com.fentaria.kleek.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class FileCache
{
	private String rootDir;
	private MemoryCache memoryCache = new MemoryCache(5 * 1024 * 1024);

	/**
	 * Reads fields in the exact order writeInfo writes them: width, height, header count, then a
	 * name and a value string for each header. The entry is updated only after everything has been
	 * read, so any exception leaves it untouched and returns false.
	 */
	private boolean readInfo(CacheEntry entry)
	{
		try (FileInputStream in = new FileInputStream(entry.getPath() + ".info");
				ObjectInputStream ois = new ObjectInputStream(in))
		{
			int width = ois.readInt();
			int height = ois.readInt();
			int count = ois.readInt();
			Header[] headers = new Header[count];
			for (int i = 0; i < count; i++)
			{
				String name = (String) ois.readObject();
				String value = (String) ois.readObject();
				headers[i] = new BasicHeader(name, value);
			}
			entry.setWidth(width);
			entry.setHeight(height);
			entry.setHeaders(headers);
			return true;
		}
		catch (Exception e)
		{
			Logger.error("FileDownloadCache", e.toString());
		}
		return false;
	}

	/**
	 * Loads the bitmap first so the width and height written are the decoded ones. If decoding
	 * fails, the entry's current values are written instead, which are zero for a new entry.
	 */
	private boolean writeInfo(CacheEntry entry)
	{
		boolean rv = false;
		try (FileOutputStream out = new FileOutputStream(entry.getPath() + ".info");
				ObjectOutputStream ois = new ObjectOutputStream(out))
		{
			Header[] headers = entry.getHeaders();
			entry.loadBitmap();
			ois.writeInt(entry.getWidth());
			ois.writeInt(entry.getHeight());
			ois.writeInt(headers.length);
			for (int i = 0; i < headers.length; i++)
			{
				ois.writeObject(headers[i].getName());
				ois.writeObject(headers[i].getValue());
			}
			ois.flush();
			rv = true;
		}
		catch (Exception e)
		{
			Logger.error("FileDownloadCache", e.toString());
		}
		return rv;
	}

	/**
	 * Only ImageSize tags are checked, and both sides must be large enough. For example, a 200x150
	 * entry serves a 100x100 request but not a 300x100 one. Any other tag is always usable.
	 */
	private boolean isUsable(DownloadRequest params, CacheEntry entry)
	{
		boolean rv = true;
		if (params.getTag() instanceof ImageSize)
		{
			ImageSize requestedSize = (ImageSize) params.getTag();
			rv = entry.getWidth() >= requestedSize.getWidth()
					&& entry.getHeight() >= requestedSize.getHeight();
		}
		return rv;
	}

	public String filePath(DownloadRequest params)
	{
		// For example, a root of "/cache" and a key of "ABC" give "/cache/ABC". The ".info" file
		// is this path with the suffix appended.
		return String.format("%s/%s", rootDir, params.getCacheKey());
	}

	public void clear()
	{
		// The directory is recreated after deletion so later downloads and info writes have
		// somewhere to go.
		FileUtil.deleteRecursive(rootDir, true);
		FileUtil.ensureDirectory(rootDir);
	}

	public void put(DownloadRequest params, CacheEntry entry)
	{
		if (entry != null)
		{
			if (params.isCacheable())
			{
				memoryCache.put(params, entry);
			}
			// The info file is written whether or not the entry went into memory; it is what makes
			// the file count as cached on disk.
			writeInfo(entry);
		}
	}

	public void setRootDir(String path)
	{
		rootDir = path;
		if (!FileUtil.ensureDirectory(rootDir))
			Logger.error("FileDownloadCache",
					"Could not create cache folder " + rootDir);
	}

	public boolean isCached(DownloadRequest params)
	{
		boolean rv = false;
		// A memory hit decides the answer without touching disk.
		if (memoryCache.contains(params))
		{
			CacheEntry entry = memoryCache.get(params);
			if (entry != null)
			{
				rv = isUsable(params, entry);
				return rv;
			}
		}
		String filePath = filePath(params);
		if (filePath != null)
		{
			File file = new File(filePath);
			if (file.exists())
			{
				// The entry built here serves only to read the info file; it is not kept.
				long size = file.length();
				CacheEntry entry = new CacheEntry(filePath, size);
				if (readInfo(entry))
				{
					rv = isUsable(params, entry);
					return rv;
				}
			}
		}
		return rv;
	}

	public Date getLastModified(DownloadRequest params)
	{
		Date rv = null;
		CacheEntry entry = getEntry(params);
		if (entry != null)
		{
			// Null when there is no entry, or when the entry has no parseable "Date" header.
			rv = entry.getDate();
		}
		return rv;
	}

	public void remove(DownloadRequest params)
	{
		if (memoryCache.contains(params))
		{
			memoryCache.remove(params);
		}
		String filePath = filePath(params);
		if (filePath != null)
		{
			File file = new File(filePath);
			if (file.exists())
			{
				// Once the data file is gone, isCached and getEntry treat the request as uncached,
				// since both check that file before reading its info.
				file.delete();
			}
		}
	}

	/**
	 * Returns the memory entry if one exists. Otherwise it builds one from disk and keeps it in
	 * memory when the request is cacheable, returning null when the file is missing or its info
	 * fails to read.
	 */
	public CacheEntry getEntry(DownloadRequest params)
	{
		CacheEntry rv = memoryCache.get(params);
		if (rv != null)
		{
			return rv;
		}
		String filePath = filePath(params);
		if (filePath != null)
		{
			File file = new File(filePath);
			if (file.exists())
			{
				long size = file.length();
				rv = new CacheEntry(filePath, size);
				if (!readInfo(rv))
				{
					rv = null;
				}
				else
				{
					if (params.isCacheable())
					{
						memoryCache.put(params, rv);
					}
				}
			}
		}
		return rv;
	}
}
