/*
 * Downloads one HTTP resource on an AsyncTask background thread, either into a file (written to
 * filePath plus ".tmp", then renamed) or into the in-memory data array when filePath is null.
 * doInBackground calls runDownload, which calls doDownload; doDownload builds a GET from the
 * current url, runs it through executeRequest with up to three attempts, and follows 302 redirects
 * by calling itself. processResponse then streams the body through copyStream, which publishes
 * progress per chunk. url, uri, originalUrl and visitedUrls carry over from one redirect hop to
 * the next. The client is shut down after the run, and callers read the outcome through the
 * getters.
 */
package com.fentaria.kleek.cache;

import android.os.AsyncTask;

import com.fentaria.common.Logger;
import com.fentaria.kleek.services2.ApiManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class FileDownloadTask extends AsyncTask
{
	/**
	 * Response body, set only when no file path was given and the whole body was read; cleared at
	 * each executeRequest call.
	 */
	private byte[] data;
	private String filePath;
	private String contentType;
	private Header[] headers;
	/**
	 * startTime, bytesDownloaded and contentLength are reset in processResponse for each response
	 * body and drive the progress figures in copyStream.
	 */
	private long startTime;
	private DownloadRequest request;
	private long bytesDownloaded = 0;
	/**
	 * May be negative when the entity reports an unknown length; then copyStream publishes no
	 * progress.
	 */
	private long contentLength = 0;
	private String errorMessage = null;
	private String userAgent = "KleekMusic/1.0";
	/**
	 * Both timeouts are in seconds and are multiplied by 1000 in executeRequest.
	 */
	private int connectTimeout = 30;
	private int socketTimeout = 30;
	private DefaultHttpClient httpClient = new DefaultHttpClient();	
	/**
	 * Current target, replaced by handleStatusCode on a redirect; originalUrl keeps the first URL
	 * for the header check in isOriginalOrigin.
	 */
	private URL url;
	private URL originalUrl;
	/**
	 * Built from url in createRequest; handleStatusCode uses its scheme and authority to resolve
	 * relative Location values.
	 */
	private URI uri;
	/**
	 * Every URL requested by this task, including the first one; seeing a redirect target a second
	 * time ends the download with 400.
	 */
	private Set<String> visitedUrls = new HashSet<String>();
	/**
	 * Set when any attempt throws SocketException, and stays set even if a later retry succeeds.
	 */
	private boolean connectionReset = false;
	
	public FileDownloadTask(DownloadRequest request, String filePath)
	{
		this.request = request;
		this.filePath = filePath;
	}
    
	private int handleStatusCode(HttpResponse response)
	{
		int responseCode = response.getStatusLine().getStatusCode();
		if (responseCode == HttpStatus.SC_MOVED_TEMPORARILY)
		{
			Header locationHeader = response.getHeaders("Location")[0];
			String redirectString = locationHeader.getValue();
			if (redirectString.startsWith("/"))
				redirectString = String.format("%s://%s%s", this.uri.getScheme(), this.uri.getAuthority(), redirectString);
			
			// Set.add returns false when the string is already present.
			if (!this.visitedUrls.add(redirectString))
			{
				Logger.error("FileDownloadTask", "Redirect loop at " + redirectString);
				return HttpStatus.SC_BAD_REQUEST;
			}
			
			try
			{
				this.url = new URL(redirectString);
			}
			catch (MalformedURLException e)
			{
				Logger.error("FileDownloadTask", e.toString());
				return HttpStatus.SC_BAD_REQUEST;
			}
		}
		
		return responseCode;
	}
	
	/**
	 * Returns the first response obtained, whatever its status code, or null after three failed
	 * attempts; errorMessage keeps the last exception text.
	 */
	private HttpResponse executeRequest(HttpGet request)
	{
		// Decremented before each attempt (2, 1, 0), so the loop makes exactly three tries.
		int retries = 3;
		
		data = null;
		
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new RouteConnectionLimit(this));
		ConnManagerParams.setMaxTotalConnections(httpParams, 10);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout * 1000);
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		
		httpClient.setParams(httpParams);

		do
		{
			--retries;
			try
			{				
				return httpClient.execute(request);
			}
			catch (SocketException e)
			{
				this.connectionReset = true;
				Logger.error("FileDownloadTask", e.toString());
				this.errorMessage = e.toString();				
			}
			catch (IOException e)
			{
				Logger.error("FileDownloadTask", e.toString());
				this.errorMessage = e.toString();				
			}
		} while (retries > 0);
		return null;
	}
	
	/**
	 * The final path is only created by renaming a fully copied temp file, so a failed or
	 * cancelled copy never leaves partial data under filePath.
	 */
	private boolean saveToFile(InputStream content)
	{
		FileOutputStream fos = null;
		
		try
		{
			fos = new FileOutputStream(this.filePath + ".tmp");
		}
		catch (FileNotFoundException e)
		{
			Logger.error("FileDownloadTask", e.toString());
			return false;
		}

		if (copyStream(content, fos))
		{
			try {
				fos.close();
				File tempFile = new File(this.filePath + ".tmp");
				// File.renameTo signals failure by returning false, not by throwing.
				boolean success = tempFile.renameTo(new File(this.filePath));
				if (!success)
				{
					Logger.error("FileDownloadTask", "Failed to rename temp file");
					return false;
				}
			} catch (IOException e) {
				Logger.error("FileDownloadTask", e.toString());
				return false;
			}
		}
		else
		{
			try
			{
				fos.flush();
				fos.close();
			}
			catch (IOException ioe)
			{
				Logger.error("FileDownloadTask", ioe.toString());
			}
			return false;
		}

		return true;
	}

	/**
	 * Copies in 4096-byte chunks, counting bytes into bytesDownloaded. It returns false on a read
	 * or write error, or as soon as the task is cancelled after a chunk.
	 */
	private boolean copyStream(InputStream is, OutputStream os)
	{
		try
		{
			byte[] buf = new byte[4096];
			
			while (true)
			{
				int n = is.read(buf, 0, buf.length);
				if (n == -1)
					break;
				
				os.write(buf, 0, n);
				
				this.bytesDownloaded += n;
				
				if (this.contentLength > 0)
				{
					// Example: 2048 of 8192 bytes after 0.5 s gives 25 percent, 4096 bytes/s, 6144
					// bytes left and 1.5 s, published as 1500 ms.
					Long progress = (long)((double)this.bytesDownloaded / this.contentLength * 100);
					double elapsed = (System.currentTimeMillis() - this.startTime) / 1000.0;
					double speed = this.bytesDownloaded / elapsed;
					long bytesLeft = this.contentLength - this.bytesDownloaded;
					// -1 when no positive speed is known, which is published as -1000 ms.
					double secondsLeft = speed > 0 ? bytesLeft / speed : -1;
					
					// percent, bytes read, total bytes, elapsed ms, estimated remaining ms
					this.publishProgress(new Long[] { progress, this.bytesDownloaded, this.contentLength, (long)(elapsed * 1000.0), (long)(secondsLeft * 1000.0) });
				}
				
				if (this.isCancelled())
					return false;
			}
		}
		catch (IOException e)
		{
			Logger.error("FileDownloadTask", e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * data is assigned only after a complete copy, so a cancelled or failed read leaves it null.
	 */
	private boolean readToMemory(InputStream is)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		if (!copyStream(is, os))
		{
			try
			{
				os.close();
			}
			catch (IOException ioe)
			{
				Logger.error("FileDownloadTask", ioe.toString());
			}
			return false;
		}

		this.data = os.toByteArray();
		try
		{
			os.close();
		}
		catch (IOException ioe)
		{
			Logger.error("FileDownloadTask", ioe.toString());
		}
		
		return true;
	}
	
	/**
	 * A response without an entity counts as success with nothing stored. A failure to close or
	 * consume the stream turns a finished copy into a failure.
	 */
	private boolean processResponse(HttpResponse response)
	{
		boolean success = true;
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return success;
		
		InputStream content = null;
		Header contentType = entity.getContentType();
		if (contentType != null)
			this.contentType = contentType.getValue().split(";")[0];
		this.bytesDownloaded = 0;
		this.startTime = System.currentTimeMillis();
		this.contentLength = entity.getContentLength();
		this.headers = response.getAllHeaders();
		
		try
		{
			content = entity.getContent();
			if (content != null)
				success = this.storeStream(content);
		}
		catch (IllegalStateException ise)
		{
			success = false;
			Logger.error("FileDownloadTask", ise.toString());
		}
		catch (IOException ioe)
		{
			success = false;
			Logger.error("FileDownloadTask", ioe.toString());
		}
		finally
		{
			// When cancelled, the stream is not closed here; the false result leads doDownload to
			// abort the request instead.
			if (!this.isCancelled())
			{
				if (content != null)
				{
					try
					{
						content.close();
					}
					catch (IOException e)
					{
						Logger.error("FileDownloadTask", e.toString());
						success = false;
					}
				}

				try
				{
					entity.consumeContent();
				}
				catch (IOException ioe)
				{
					Logger.error("FileDownloadTask", ioe.toString());
					success = false;
				}
			}
		}
		
		return success;
	}
	
	/**
	 * A null filePath selects the in-memory path.
	 */
	private boolean storeStream(InputStream is)
	{
		if (this.filePath != null)
			return this.saveToFile(is);
		else
			return this.readToMemory(is);
	}
	
	private URI buildUri()
	{
		URI uri = null;
		try
		{
			// The multi-argument URI constructor quotes characters that are illegal in a URI, such
			// as spaces in the path or query; the fragment is dropped. On failure null is returned
			// and no request is made.
			uri = new URI(this.url.getProtocol(), this.url.getAuthority(), this.url.getPath(), this.url.getQuery(), null);
		}
		catch (URISyntaxException e)
		{
			Logger.error("FileDownloadTask", e.toString());
		}
		
		return uri;
	}
	
	private HttpGet createRequest()
	{
		this.uri = this.buildUri();
		HttpGet req = null;
		if (this.uri != null)
		{
			try
			{
				req = new HttpGet(this.uri);
				// Download headers from ApiManager go only to the original host, and not over
				// plain HTTP when the first URL was HTTPS.
				if (this.isOriginalOrigin(this.uri))
					ApiManager.getInstance().addDownloadHeaders(req);
			}
			catch (IllegalArgumentException e)
			{
				Logger.error("FileDownloadTask", e.toString());
				req = null;
			}
		}
		return req;
	}
	
	private boolean isOriginalOrigin(URI target)
	{
		if (this.originalUrl == null || target.getHost() == null)
			return false;
		if (!target.getHost().equalsIgnoreCase(this.originalUrl.getHost()))
			return false;
		return !"https".equalsIgnoreCase(this.originalUrl.getProtocol()) || "https".equalsIgnoreCase(target.getScheme());
	}
	
	/**
	 * Always returns this; the outcome is read from errorMessage, data or the file. Each redirect
	 * hop gets its own three request attempts.
	 */
	FileDownloadTask doDownload(String... params) 
	{
		try
		{
			// After a redirect the URL has already been set to the new location
			if (this.url == null)
			{
				// The exact request string is recorded, so a redirect back to it counts as a loop.
				this.url = new URL(request.getUrl());
				this.originalUrl = this.url;
				this.visitedUrls.add(request.getUrl());
			}
		}
		catch (MalformedURLException e1)
		{
			this.errorMessage = e1.toString();
			Logger.error("FileDownloadTask", e1.toString());
			return this;
		}
		
		HttpGet req = this.createRequest();
		
		if (req != null)
		{
			HttpResponse response = this.executeRequest(req);
			if (response != null)
			{
				int responseCode = this.handleStatusCode(response);
				if (responseCode == HttpStatus.SC_OK)
				{
					if (!this.processResponse(response))
					{
						if (!this.isCancelled())
						{
							this.errorMessage = "Exception while retrieving file from " + this.url;
							Logger.error("FileDownloadTask", errorMessage);
						}
						// Abort releases the connection without reading the rest of the body.
						req.abort();
					}
				}
				else if (responseCode == HttpStatus.SC_MOVED_TEMPORARILY)
				{
					// handleStatusCode already set url, so the recursive call skips the
					// initialisation above.
					return this.doDownload();
				}
				else
				{
					this.errorMessage = "Error " + responseCode + " while retrieving file from " + this.url;
					Logger.error("FileDownloadTask", this.errorMessage);
				}
			}
		}
		return this;
	}
	
	/**
	 * The client is shut down in finally, so it cannot serve another download after this run.
	 */
	protected FileDownloadTask runDownload(Void... voids)
	{
		Thread.currentThread().setName("FileDownloadTask");
		try
		{
			return this.doDownload();
		}
		finally
		{
			// Each task has its own client, so its connections are closed with it.
			this.httpClient.getConnectionManager().shutdown();
		}
	}
	
	public String getFilePath()
	{
		return this.filePath;
	}
	
	/**
	 * Drops in-memory data when cancelled, so callers see null.
	 */
	protected void onResult(FileDownloadTask task)
	{
		if (this.isCancelled())
		{
			this.data = null;
		}
	}
	
	/**
	 * Counts only the body of the last response processed.
	 */
	public long getBytesDownloaded()
	{
		return this.bytesDownloaded;
	}
	
	public String getContentType()
	{
		return this.contentType;
	}
	
	/**
	 * Headers of the response whose body was processed, that is, the one reached after any
	 * redirects.
	 */
	public Header[] getHeaders()
	{
		return this.headers;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return this.runDownload();
	}
	
	public String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	public boolean isConnectionReset()
	{
		return this.connectionReset;
	}
	
	/**
	 * The background result is always this task, so the cast holds.
	 */
	@Override
	protected void onPostExecute(Object arg0) {
		this.onResult((FileDownloadTask) arg0);
	}
}
