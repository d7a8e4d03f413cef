/*
 * Wraps one Apache HTTP client that runs at most one RestMethod at a time. execute builds the HTTP
 * request, records the method as currentMethod and starts a RestRequestTask. That task calls
 * performRequest and readBody off the main thread, then notifySuccess or notifyFailure. Both clear
 * currentMethod and pass the result to every RequestListener. isBusy exposes whether a method is
 * in flight, which RestManager uses to choose a free client.
 */
package com.fentaria.kleek.request;

import android.os.AsyncTask;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import com.fentaria.common.Logger;

public class RestClient
{
    private DefaultHttpClient httpClient;
    private RestMethod currentMethod;
    private ArrayList<RequestListener> listeners = new ArrayList<RequestListener>();
    
    public RestClient()
    {
        // This client is used only to borrow its default scheme registry for the thread-safe
        // connection manager built below.
        DefaultHttpClient cfg = new DefaultHttpClient();
        
        HttpParams params = new BasicHttpParams();
        // Pool limits are 10 connections per route and 10 in total. The connect and socket
        // timeouts are 20000 ms each.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new MaxConnPerRoute(this));
        ConnManagerParams.setMaxTotalConnections(params, 10);
               
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUserAgent(params, "KleekMusic/1.0");
        
        ClientConnectionManager con = new ThreadSafeClientConnManager(params, cfg.getConnectionManager().getSchemeRegistry());
        httpClient = new DefaultHttpClient(con, params);
        httpClient.setParams(params);
    }
    
    /**
     * Buffers the whole entity in memory and decodes it with the platform default charset.
     * consumeContent releases the connection back to the pool. Returns null on a read failure, and
     * the task still passes that null to notifySuccess as the body.
     */
    protected String readBody(HttpResponse resp)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HttpEntity e = resp.getEntity();
        try
        {
           
            e.writeTo(bytes);
            e.consumeContent();
        }
        catch (IOException e1)
        {
            
            Logger.error("RestClient", e1.toString());
            
            return null;
        }
        return bytes.toString();
    }
    
    /**
     * Returns null on a protocol or I/O failure instead of throwing; RestRequestTask treats null
     * as a reason to retry.
     */
    protected HttpResponse performRequest(HttpUriRequest req)
    {
        HttpResponse resp = null;
        try
        {
            resp = httpClient.execute(req);
        }
        catch (ClientProtocolException e)
        {
            Logger.error("RestClient", e.toString());
        }
        catch (IOException e)
        {
            Logger.error("RestClient", e.toString());
        }
        
        return resp;
    }
    
    protected void notifySuccess(HttpResponse resp, String body)
    {
        int status = resp.getStatusLine().getStatusCode();
        
        Logger.info("RestClient", String.format("Request completed with status %d and response %s", status, body));
        
        // currentMethod is cleared before listeners run, so a request started from a success
        // callback can reuse this client.
        RestMethod method = currentMethod;
        currentMethod = null;
        // A method sent again (after a new login) is parsed afresh, without its earlier error.
        method.errorCode = 0;
        method.errorMessage = null;
        
        for (int i = 0; i < listeners.size(); i++)
        {
            listeners.get(i).onSuccess(this, method, status, body);
        }
    }
    
    protected void notifyFailure(HttpUriRequest req, Exception e)
    {
        
        Logger.error("RestClient", e.toString());
      
        // Unlike notifySuccess, currentMethod is cleared only after listeners run. During onError
        // this client therefore still reports busy, and RestManager picks or creates another
        // client for any request started there.
        for (int i = 0; i < listeners.size(); i++)
        {
            listeners.get(i).onError(this, currentMethod, e);
        }
        currentMethod = null;
    }
    
    private HttpUriRequest buildRequest(RestMethod method)
    {
        HttpUriRequest req = null;
        
        // A second method is refused while one is in flight; the caller then gets id 0 and never
        // receives a callback.
        if (currentMethod == null)
        {
            req = method.createHttpRequest();
        }
        else
        {
            Logger.error("RestClient", "Another request is already in progress");
        }
        
        return req;
    }
    
    public long execute(RestMethod method)
    {

        long id = 0;
        HttpUriRequest req = buildRequest(method);

        
        if (req != null)
        {
            currentMethod = method;
            
            RestRequestTask task = new RestRequestTask(this);
            
            // From Honeycomb on, plain AsyncTask.execute runs tasks one after another. The thread
            // pool executor lets the requests of several clients run in parallel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            {
                task.execute(req);
            }
            else
            {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
            }
            // Ids start at 1 in RestMethod, so a return of 0 means nothing was started, either
            // because the client was busy or because no request could be built.
            id = currentMethod.getId();
        }
        
        return id;
    }
    
    public void addListener(RequestListener l)
    {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(l))
        {
            listeners.add(l);
        }
    }
    
    public boolean isBusy()
    {
        return currentMethod != null;
    }
}
