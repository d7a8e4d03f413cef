/*
 * Base for every request. A subclass sets uri in its constructor and chooses the verb, and
 * RestClient calls createHttpRequest to build the Apache request. After the response, RestManager
 * calls parseResponse, which subclasses override; they use applyError to copy a server error
 * object into errorCode and errorMessage. Each instance gets a process-wide id from a shared
 * counter.
 */
package com.fentaria.kleek.request;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.AbstractHttpMessage;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.services2.ApiManager;

public abstract class RestMethod
{
    protected URI uri;
    protected int errorCode;
    protected String errorMessage;
    
    private long id;   
    /**
     * The counter starts at 1 and is incremented under idLock. Instances created on different
     * threads get distinct ids, and 0 never names a method.
     */
    private static long nextId = 1;
    private static Object idLock = new Object();
    
    public RestMethod()
    {     
        synchronized(idLock)
        {
            id = nextId++;
        }        
    }
    
    protected String parseErrorMessage(JSONObject obj)
    {
        return obj.optString("message");
    }
    
    abstract public HttpVerb getHttpMethod();
    
    /**
     * Empty hook for POST methods; overrides can attach a body, for example with writeJsonBody.
     */
    protected void configurePost(HttpPost post)
    {

    }
    
    protected void writeJsonBody(HttpPost post, JSONObject obj)
    {
        try
        {
            // The JSON text is encoded as UTF-8. If the charset is rejected, only a log line is
            // written and the post is sent without a body.
            StringEntity entity = new StringEntity(obj.toString(), "UTF-8");
            
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            post.setEntity(entity);                 
        }
        catch (UnsupportedCharsetException e)
        {
            Logger.error("RestMethod", e.toString());
        }
    }
    
    protected void addStandardHeaders(AbstractHttpMessage msg)
    {
    	// ApiManager adds its headers first, and the two below are then added alongside them, not
    	// replacing any.
    	ApiManager.getInstance().addDownloadHeaders(msg);
    	msg.addHeader("Accept-Charset", "utf-8");
        msg.addHeader("Cache-Control", "no-cache");
    }
    
    public boolean parseResponse(String jsonContent, Integer status)
    {
        // This is the default for subclasses that do not parse, so RestManager reports every
        // response for them as a failure.
        return false;
    }
    
    protected JSONObject getErrorObject(JSONObject ob)
    {
       // Null when "error" is absent or is not a JSON object.
       return ob.has("error") ? ob.optJSONObject("error"): null;
    }
    
    // true when the response carries an error or an error code is already set
    protected boolean applyError(JSONObject obj)
    {
        boolean success = true;

        JSONObject error = getErrorObject(obj);
        if (error != null)
        {
            errorMessage = parseErrorMessage(error);
            // A missing "code" leaves errorCode at 0, yet applyError still returns true because an
            // error object was present.
            errorCode = error.optInt("code", 0);
            
            Logger.error("RestMethod", errorMessage); 
        }
        else if (errorCode == 0)
        {
            success = false;
        }
        return success;
    }
   
    public int getErrorCode()
    {
        return errorCode;
    }
    
    public String getErrorMessage()
    {
        return errorMessage;
    }
    
    public long getId()
    {
        return id;
    }
    
    public HttpUriRequest createHttpRequest()
    {
        AbstractHttpMessage req = null;
        
        HttpVerb method = getHttpMethod();
        if (method == HttpVerb.Get)
        {
            req = new HttpGet(uri);
            addStandardHeaders(req);  
        }
        else if (method == HttpVerb.Post)
        {
            req = new HttpPost(uri);
            addStandardHeaders(req);
            configurePost((HttpPost)req);  
        }
        else
        {
            // Any other verb leaves req null; RestClient.execute then starts nothing and returns
            // 0.
            Logger.error("RestMethod", "Unsupported method type");
        }
        
        return (HttpUriRequest)req;
    }
}
