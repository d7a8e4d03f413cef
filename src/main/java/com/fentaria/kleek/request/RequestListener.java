/*
 * Receives raw RestClient outcomes: the status and body of any HTTP response, or a failure after
 * retries.
 */
package com.fentaria.kleek.request;

public interface RequestListener
{
    public void onSuccess(RestClient client, RestMethod method, Integer status, String body);
    public void onError(RestClient client, RestMethod method, Exception e);
}
