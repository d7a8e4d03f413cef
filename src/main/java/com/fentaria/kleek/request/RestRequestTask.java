/*
 * Runs one request for a RestClient on an AsyncTask. doInBackground sends it with up to three
 * attempts and stores the response and body in fields. onPostExecute, on the main thread, hands
 * them to the client's notifySuccess or notifyFailure.
 */
package com.fentaria.kleek.request;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import com.fentaria.common.Logger;

class RestRequestTask
extends AsyncTask
{
    private HttpUriRequest request;
    private HttpResponse response;
    private String responseBody;
    
    final RestClient client;
    
    RestRequestTask(RestClient c)
    {
        client = c;
    }
    
    protected HttpResponse sendWithRetry(Object ... params)
    {
        request = (HttpUriRequest)params[0];
        
        Logger.info("RestClient", String.format("Performing rest request %s", request.getURI().toString()));
        
        // Only transport failures, seen as a null response, are retried; any HTTP status ends the
        // loop, error statuses included. Fail, fail, succeed gives two 100 ms pauses. Three
        // failures return null after three pauses, since a pause follows every failure.
        final int MAX_RETRIES = 3;
        int retries = MAX_RETRIES;
        while (retries > 0)
        {
            retries--;
            response = client.performRequest(request);
            if (response == null)
            {
                Logger.info("RestClient", "Request failed, retrying");
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                
                }
            }
            else
            {
                responseBody = client.readBody(response);
                break;
            }
        }
        
        return response;
    }
    
    protected void deliverResult(HttpResponse resp)
    {
        // Reads the response field set in the background, which is the same object as resp.
        if (response != null)
        {
            client.notifySuccess(response, responseBody);
        }
        else
        {
            client.notifyFailure(request, new Exception("Request failed"));
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
        return sendWithRetry(params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((HttpResponse)result);
    }
}
