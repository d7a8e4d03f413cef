/*
 * Fetches the reward list for one device with a GET request. parseResponse turns each entry of the
 * response's "playlists" array into a RewardItem and stores the list for getRewards.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.util.JsonParser;

public class RewardsMethod
    extends RestMethod
{
    private ArrayList<RewardItem> rewards;

    
    /**
     * There is no explicit super call, but the implicit one still assigns the method id.
     */
    public RewardsMethod(String url, String deviceId)
    {
        try
        {
            // deviceId is inserted into the query string as given. A value that is not valid in a
            // URI makes the constructor log the error and leave uri null.
            uri = new URI(String.format("%s/rewards?deviceid=%s&psz=1000", url, deviceId));
        }
        catch (URISyntaxException e)
        {
            Logger.error("RewardsMethod", e.toString());
        }
    }

    
    public ArrayList<RewardItem> getRewards()
    {
        // Null until a parseResponse call succeeds.
        return rewards;
    }

    
    @Override
    public boolean parseResponse(String jsonContent, Integer status)
    {
        boolean isOK = false;

        if (status == HttpStatus.SC_OK)
        {
            JSONObject ob = JsonParser.parse(jsonContent);

            if (ob != null)
            {
                // A non-200 status or a server error object leaves rewards untouched and returns
                // false.
                if (!applyError(ob))
                {
                    ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();

                    // The rewards are read from the "playlists" key. A missing array still
                    // succeeds, with an empty list, and entries that are null or rejected by
                    // RewardItem.fromJson are skipped.
                    JSONArray list = ob.optJSONArray("playlists");
                    if (list != null)
                    {
                        for (int i = 0; i < list.length(); i++)
                        {
                            JSONObject jitem = (JSONObject)list.opt(i);
                            if (jitem != null)
                            {
                                RewardItem reward = RewardItem.fromJson(jitem);
                                if (reward != null)
                                {
                                    rewards.add(reward);
                                }
                            }
                        }
                    }

                    this.rewards = rewards;

                    isOK = true;
                }
            }
        }

        return isOK;
    }
    
    
    
    @Override
    public HttpVerb getHttpMethod()
    {
        return HttpVerb.Get;
    }
}
