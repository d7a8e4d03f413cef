/*
 * Per-route connection limit for RestClient's connection pool; it gives 10 for every route, the
 * same as the pool's total.
 */
package com.fentaria.kleek.request;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class MaxConnPerRoute
implements ConnPerRoute
{
    final RestClient client;
    
    MaxConnPerRoute(RestClient cl)
    {
        client = cl;
    }
    
    @Override
    public int getMaxForRoute(HttpRoute route)
    {
        return 10;
    }
}
