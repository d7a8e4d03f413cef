/*
 * Reports an amount of playback time for a device to the recordactivity endpoint as a JSON POST,
 * then reads the running total and a lock status from the reply. Only when the status is A does it
 * build a list of RewardItem playlists for getPlaylists.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.util.JsonParser;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPlaybackForRewardsMethod extends RestMethod
{
    private long activityCount;
    private long totalActivityCount;
    private String deviceId;
    /**
     * Null until a successful response with lock status A; each such response replaces it with a
     * fresh list.
     */
    private ArrayList<RewardItem> playlists;
    private boolean locked;
    
    public RecordPlaybackForRewardsMethod(String baseUrl, String deviceId, long activityCount)
    {
        playlists = null;
        this.deviceId = deviceId;
        this.activityCount = activityCount;
        this.locked = false;
        
        try
        {
            uri = new URI(String.format("%s/recordactivity", baseUrl));
        }
        catch (URISyntaxException e)
        {
            Logger.error("RecordPlaybackForRewardsMethod", e.toString());
        }
    }
    
    public long getActivityCount()
    {
        return activityCount;
    }
    
    @Override
    public HttpVerb getHttpMethod()
    {
        return HttpVerb.Post;
    }
    
    @Override
    protected void configurePost(HttpPost post)
    {
        try
        {
            JSONObject json = new JSONObject();
            
            json.put("deviceid", deviceId);
            // The activity type is fixed to playbacktime; activityCount is the caller's amount,
            // passed straight through.
            json.put("activitytype", "playbacktime");
            json.put("activitycount", activityCount);
            
            
            writeJsonBody(post, json);
        }
        catch (JSONException e)
        {
            Logger.error("RecordPlaybackForRewardsMethod", e.toString());
        }
    }
    
    @Override
    public boolean parseResponse(String response, Integer responseCode)
    {
        boolean result = false;
        
        if(responseCode == HttpStatus.SC_OK)
        {
            JSONObject json = JsonParser.parse(response);
            
            if(json != null)
            {
                if(!applyError(json))
                {
                    // optLong gives 0 when totalactivitycount is absent.
                    totalActivityCount = json.optLong("totalactivitycount");
                    // A missing lockstatus defaults to N, and the comparison is case-sensitive, so
                    // only an exact A sets locked; for example, a lowercase a is treated as not
                    // locked.
                    locked = json.optString("lockstatus", "N").equals("A");
                    
                    if(locked)
                    {
                        this.playlists = new ArrayList<RewardItem>();
                        
                        JSONArray array = json.optJSONArray("playlists");
                        
                        for(int i=0; i < array.length(); i++)
                        {
                            JSONObject playlistJson = array.optJSONObject(i);
                            
                            // Each array element goes through RewardItem.fromJson and whatever
                            // that call returns is added, in array order.
                            RewardItem playlist = RewardItem.fromJson(playlistJson);
                            playlists.add(playlist);
                        }
                    }
                    
                    // A successful parse returns true whether or not the lock status was A.
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    public long getTotalActivityCount()
    {
        return totalActivityCount;
    }
    
    public ArrayList<RewardItem> getPlaylists()
    {
        return playlists;
    }
}
