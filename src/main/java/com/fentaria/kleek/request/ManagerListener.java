/*
 * Receives RestManager outcomes: a parsed success, or a failure carrying an exception.
 */
package com.fentaria.kleek.request;

public interface ManagerListener
{
    public void onSuccess(RestManager manager, RestMethod method);
    public void onError(RestManager manager, RestMethod method, Exception e);
}
