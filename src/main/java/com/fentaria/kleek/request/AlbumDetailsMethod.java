/*
 * Builds a GET request for one album by id and turns a successful response into an AlbumItem,
 * treating an album with no tracks as a failure.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.util.JsonParser;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class AlbumDetailsMethod extends RestMethod
{
    private long albumId;
    private AlbumItem album;
    
    public AlbumDetailsMethod(String baseUrl, long albumId)
    {
        this.albumId = albumId;
        
        try
        {
            // For albumId 42 this appends /album?id=42 to the base URL. If the string is not a
            // valid URI the error is only logged and this constructor assigns no uri.
            this.uri = new URI(String.format("%s/album?id=%d", baseUrl, albumId));
        }
        catch (URISyntaxException e)
        {
            Logger.error("AlbumDetailsMethod", e.toString());
        }
    }
    
    public long getAlbumId()
    {
        return this.albumId;
    }
    
    @Override
    public HttpVerb getHttpMethod()
    {
        return HttpVerb.Get;
    }
    
    @Override
    public boolean parseResponse(String response, Integer responseCode)
    {
        boolean result = false;
        
        // True is returned only when all of these hold: status 200, parseable JSON, applyError
        // returning false, and an album with at least one track.
        if(responseCode == HttpStatus.SC_OK)
        {
            JSONObject json = JsonParser.parse(response);
            
            if(json != null)
            {
                if(!applyError(json))
                {
                    this.album = AlbumItem.fromJson(json);
                    
                    if(this.album != null)
                    {
                        // The empty album is still kept in album, so getAlbum returns it even
                        // though parseResponse reports failure.
                        if(this.album.getTracks().size() == 0)
                        {
                            // album has no tracks
                            this.errorCode = 1722;
                        }
                        else
                        {
                            result = true;
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    public AlbumItem getAlbum()
    {
        return this.album;
    }
}
