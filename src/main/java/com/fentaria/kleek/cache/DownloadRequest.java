package com.fentaria.kleek.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.fentaria.common.Logger;

/**
 * Stores parameters to be used during a file download. Stores a reference to the {@link DownloadListener} to notify when the file has finished downloading.
 * 
 */
public class DownloadRequest {
	/**
	 * The URL of the file to download.
	 */
	private String url;

	/**
	 * Key to uniquely identify the url in the cache.
	 */
	private String cacheKey;

	/**
	 * Whether to store the result in the memory cache.
	 */
	private boolean cacheable;

	private Hashtable<String, Object> headers;

	/**
	 * True if the download is currently active.
	 */
	private boolean active;

	/**
	 * True once the download has been cancelled.
	 */
	private boolean cancelled;
	/**
	 * The listeners to notify when the file has finished downloading.
	 */
	private ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();

	/**
	 * The tag is used to identify the download request.
	 * 
	 */
	private Object tag;

	/**
	 * Creates a new <code>DownloadRequest</code> with a {@link DownloadListener}.
	 * 
	 * @param urlString
	 *            the URL to download
	 * @param requestTag
	 *            the tag to identify the download request
	 * @param key
	 *            the cache key, or null to derive it from the URL
	 * @param listener
	 *            a listener to notify when the file has finished downloading
	 */
	public DownloadRequest(String urlString, Object requestTag, String key,
			DownloadListener listener) {
		// Starts out not cacheable, so results stay out of the memory cache.
		super();
		url = urlString;
		tag = requestTag;
		cacheKey = key;
		this.cacheable = false;
		if (cacheKey == null) {
			cacheKey = md5Key(url);
		}
		if (listener != null)
			listeners.add(listener);
	}

	/**
	 * A trailing slash is dropped so "a/b/" and "a/b" give the same key. The 16 digest bytes
	 * become 32 uppercase hex digits. Returns null if MD5 is unavailable.
	 */
	public static String md5Key(String urlString) {
		String url = urlString;
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		String key = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII URLs hash differently on
			// platforms with different defaults.
			md.update(url.getBytes());
			byte[] md5 = md.digest();
			key = String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X",
					md5[0], md5[1], md5[2], md5[3],
					md5[4], md5[5], md5[6], md5[7],
					md5[8], md5[9], md5[10], md5[11],
					md5[12], md5[13], md5[14], md5[15]
					);
		} catch (NoSuchAlgorithmException e) {
			Logger.error("FileDownloadParams", e.toString());
		}
		return key;
	}

	/**
	 * Returns the arbitrary object set on this <code>DownloadRequest</code>.
	 * 
	 * @return an arbitrary object
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * Adds a listener to this <code>DownloadRequest</code> to notify when the file has has finished downloading.
	 * 
	 * @param listener
	 *            the listener to notify
	 */
	public void addListener(DownloadListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void setHeaders(Hashtable<String, Object> headers) {
		this.headers = headers;
	}

	public void setActive(boolean b) {
		active = b;
	}

	public void setCancelled(boolean b) {
		cancelled = b;
	}

	/** @see {@link #cacheKey} */
	public String getCacheKey() {
		return cacheKey;
	}

	/** @return the {@link #headers} */
	public Hashtable<String, Object> getHeaders() {
		return headers;
	}

	/** @return the {@link #active} */
	public boolean isActive() {
		return active;
	}

	/** @return the {@link #cancelled} */
	public boolean isCancelled() {
		return cancelled;
	}

	/** @return the {@link #cacheable} */
	public boolean isCacheable() {
		return cacheable;
	}

	/**
	 * Returns the listeners to notify when the file download has been either successful or failed.
	 * 
	 * @return the list of <code>DownloadListener</code>s
	 */
	public ArrayList<DownloadListener> getListeners() {
		return listeners;
	}

	/**
	 * Use this method to get the url.
	 * 
	 * @return url
	 */
	public String getUrl() {
		return url;
	}
}
