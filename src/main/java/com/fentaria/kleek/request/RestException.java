/*
 * Thrown when parseResponse fails; it carries the method's error code, which is 0 when none was
 * set.
 */
package com.fentaria.kleek.request;

public class RestException
extends Exception
{
    private int errorCode = 0;
    public RestException(String msg, int code)
    {
        super(msg);
        
        errorCode = code;
    }
    
    public int getErrorCode()
    {
        return errorCode;
    }
}
