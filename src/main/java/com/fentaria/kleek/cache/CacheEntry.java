/*
 * Represents one downloaded file on disk: its path, its byte length, the response headers with a
 * lookup by name, and a bitmap decoded from the file on first request along with its width and
 * height. FileCache and the download tasks create entries, set headers and sizes, and read them
 * back. A static counter goes up in the constructor and down in finalize, and its value is logged
 * at each step.
 */
package com.fentaria.kleek.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentaria.common.Logger;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.Header;

public class CacheEntry
{
	private Bitmap bitmap;
	private int width;
	private int height;
	private Header[] headers;
	private String path = null;
	private long length = 0;
	private Hashtable<String, Header> headerMap;
	/**
	 * Shared by all instances, so it counts entries created but not yet finalized by the garbage
	 * collector.
	 */
	private static final AtomicLong liveCount = new AtomicLong();

	public CacheEntry(String path, long size)
	{
		bitmap = null;
		width = 0;
		height = 0;
		liveCount.incrementAndGet();
		this.path = path;
		length = size;
		Logger.debug("FileDownload", "FileDownload allocated. Live count = "
				+ String.valueOf(liveCount));
	}

	/**
	 * Returns null when BitmapFactory cannot decode the bytes or when anything is thrown,
	 * including OutOfMemoryError and the NullPointerException from a null array, so callers must
	 * check for null.
	 */
	static Bitmap decodeBitmap(byte[] bitmapData)
	{
		try
		{
			return BitmapFactory.decodeByteArray(bitmapData, 0,
					bitmapData.length);
		}
		catch (OutOfMemoryError e)
		{
			Logger.error("FileDownload", e.toString());
		}
		catch (Throwable e1)
		{
			Logger.error("FileDownload", e1.toString());
		}
		return null;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * Rebuilds headerMap from scratch, keyed by the exact header name, so lookups are
	 * case-sensitive and a later duplicate name replaces an earlier one. A null array leaves an
	 * empty map. getDate needs this call first, because headerMap is only created here.
	 */
	public void setHeaders(Header[] newHeaders)
	{
		headers = newHeaders;
		headerMap = new Hashtable<String, Header>();
		if (newHeaders != null)
		{
			for (int i = 0; i < newHeaders.length; i++)
			{
				String name = newHeaders[i].getName();
				headerMap.put(name, newHeaders[i]);
			}
		}
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public Header[] getHeaders()
	{
		return headers;
	}

	/**
	 * Parses the "Date" header in the RFC 1123 form, for example "Sun, 06 Nov 1994 08:49:37 GMT".
	 * Locale.US keeps day and month names parsing whatever the device locale is. Returns null if
	 * the header is absent or does not parse.
	 */
	public Date getDate()
	{
		Date rv = null;
		Header dateHeader = headerMap.get("Date");
		if (dateHeader != null)
		{
			String dateString = dateHeader.getValue();
			SimpleDateFormat format = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			try
			{
				rv = format.parse(dateString);
			}
			catch (ParseException e)
			{
				Logger.error("FileDownload", e.toString());
			}
		}
		return rv;
	}

	public String getPath()
	{
		return path;
	}

	public long getLength()
	{
		return length;
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			liveCount.decrementAndGet();
			Logger.debug("FileDownload", "FileDownload finalized. Live count = "
					+ String.valueOf(liveCount));
		}
		finally
		{
			super.finalize();
		}
	}

	/**
	 * Decodes only while bitmap is still null, so later calls return the same object. If the file
	 * is missing, cannot be read or cannot be decoded, it returns null, leaves width and height as
	 * they were, and tries again on the next call.
	 */
	public Bitmap loadBitmap()
	{
		if (bitmap == null)
		{
			File file = new File(path);
			if (file.exists())
			{
				try
				{
					byte[] bitmapBytes = FileUtils.readFileToByteArray(file);
					if (bitmapBytes != null)
					{
						bitmap = CacheEntry.decodeBitmap(bitmapBytes);
						if (bitmap != null)
						{
							width = bitmap.getWidth();
							height = bitmap.getHeight();
						}
					}
				}
				catch (IOException e)
				{
					Logger.error("FileDownload", e.toString());
				}
			}
		}
		return bitmap;
	}
}
