/*
 * Selects which request RestMethod.createHttpRequest builds: an HttpGet or an HttpPost.
 */
package com.fentaria.kleek.request;

public enum HttpVerb
{
    Get,
    Post
}
