/*
 * Sends one UserActivity, plus a device id, as a JSON POST to the activitytracking endpoint.
 * configurePost turns the activity's fields into the body, mapping the enum type to its wire name.
 * parseResponse accepts a 200 reply without an applied error and keeps remainingactivitycount for
 * PlaybackTime activities.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.ActivityType;
import com.fentaria.kleek.model.UserActivity;
import com.fentaria.kleek.util.DateUtils;
import com.fentaria.kleek.util.JsonParser;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class PostUserActivityMethod extends RestMethod
{
    /**
     * Stays 0 unless a successful PlaybackTime response carries remainingactivitycount.
     */
    private long remainingCount;
    private UserActivity activity;
    private String deviceId;
    
    public PostUserActivityMethod(String baseUrl, UserActivity activity, String deviceId)
    {
        this.activity = activity;
        this.deviceId = deviceId;
        this.remainingCount = 0;
        
        try
        {
            uri = new URI(String.format("%s/activitytracking", baseUrl));
        }
        catch (URISyntaxException e)
        {
            Logger.error("PostUserActivityMethod", e.toString());
        }
    }
    
    @Override
    public HttpVerb getHttpMethod()
    {
        return HttpVerb.Post;
    }
    
    /**
     * Every one of the 14 ActivityType constants has a case, so the empty string is returned only
     * for a constant that has no case here. The activity must have a type, because switching on
     * null throws NullPointerException. These strings are sent verbatim, so changing one changes
     * what the server receives.
     */
    private String getActivityTypeName()
    {
        String typeName = "";
        
        switch (activity.getType())
        {
        case Session:
            typeName = "session";
            break;
        case PlaylistPlay:
            typeName = "playlistplayed";
            break;
        case TrackSkip:
            typeName = "trackskiped";
            break;
        case TrackPlay:
            typeName = "trackplayed";
            break;
        case PlaylistDownload:
            typeName = "playlistdownloaded";
            break;
        case PlaylistFavourited:
            typeName = "playlistfavourited";
            break;
        case PlaylistView:
            typeName = "playlistviewed";
            break;
        case StreamQuality:
            typeName = "streamquality";
            break;
        case DownloadQuality:
            typeName = "downloadquality";
            break;
        case NewsRead:
            typeName = "newsread";
            break;
        case MobiSite:
            typeName = "mobisite";
            break;
        case PlaylistShare:
            typeName = "playlistshared";
            break;
        case FAQ:
            typeName = "faq";
            break;
        case PlaybackTime:
            typeName = "playbacktime";
            break;
        }
        
        return typeName;
    }
    
    public UserActivity getActivity()
    {
        return this.activity;
    }
    
    @Override
    protected void configurePost(HttpPost post)
    {
        try
        {
            JSONObject json = new JSONObject();
            
            json.put("channel", "app");
            json.put("activitytype", this.getActivityTypeName());
            json.put("activitydate", DateUtils.formatDate(this.activity.getDate()));
            json.put("activitycount", this.activity.getCount());
            // Sends the content id under id; UserActivity's own record id is never sent.
            json.put("id", this.activity.getContentId());
            json.put("activitysetting", this.activity.getSetting());
            json.put("deviceid", this.deviceId);
            
            this.writeJsonBody(post, json);
        }
        catch (JSONException e)
        {
            // On a JSONException the error is only logged and this method writes nothing to the
            // post.
            Logger.error("PostUserActivityMethod", e.toString());
        }
    }
    
    @Override
    public boolean parseResponse(String response, Integer responseCode)
    {
        boolean result = false;
        
        // Any status other than 200, unparseable JSON or an applied error leaves the result false.
        if(responseCode == HttpStatus.SC_OK)
        {
            JSONObject json = JsonParser.parse(response);
            
            if(json != null)
            {
                if(!applyError(json))
                {
                    // Only PlaybackTime replies are read for the remaining count; a missing key
                    // gives 0 through optLong, and other types still succeed.
                    if(this.activity.getType() == ActivityType.PlaybackTime)
                    {
                        this.remainingCount = json.optLong("remainingactivitycount");
                    }
                    
                    result = true;
                }
            }
        }
        
        return result;
    }
}
