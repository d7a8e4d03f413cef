/*
 * Supplies Apache HttpClient with a per-route connection limit of 10 for every route;
 * FileDownloadTask installs it in executeRequest.
 */
package com.fentaria.kleek.cache;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class RouteConnectionLimit implements ConnPerRoute
{
	final FileDownloadTask downloadTask;
	
	RouteConnectionLimit(FileDownloadTask aDownloadTask)
	{
		super();
		this.downloadTask = aDownloadTask;
	}

	@Override
	public int getMaxForRoute(HttpRoute arg0) {
		return 10;
	}
}
