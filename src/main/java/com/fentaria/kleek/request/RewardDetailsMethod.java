/*
 * Fetches one reward by id with a GET request. parseResponse builds a RewardItem from the
 * top-level JSON object and succeeds only when the reward has at least one track.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.util.JsonParser;

public class RewardDetailsMethod
    extends RestMethod
{
    /**
     * The id of the requested reward, exposed by getRewardId so callers can match a result to it.
     */
    private long rewardId;
    private RewardItem reward;

    public RewardDetailsMethod(String url, long id)
    {
        super();

        rewardId = id;
        try
        {
            // If the URL cannot be parsed, the error is only logged and uri stays null.
            uri = new URI(String.format("%s/rewarddetails?rewardid=%d", url, id));
        }
        catch (URISyntaxException e)
        {
            Logger.error("RewardDetailsMethod", e.toString());
        }
    }

    public long getRewardId()
    {
        return rewardId;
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
                if (!applyError(ob))
                {
                    reward = RewardItem.fromJson(ob);
                    // When RewardItem.fromJson returns null, the method fails with errorCode still
                    // 0.
                    if (reward != null)
                    {
                        // A reward with no tracks counts as failure even though reward is already
                        // set. errorCode becomes 1722, which RestManager puts into its
                        // RestException.
                        if (reward.getTracks().size() == 0)
                        {
                            // reward has no tracks
                            errorCode = 1722;
                        }
                        else
                        {
                            isOK = true;
                        }
                    }
                }
            }
        }

        return isOK;
    }

    public RewardItem getReward()
    {
        return reward;
    }
    
    @Override
    public HttpVerb getHttpMethod()
    {
        return HttpVerb.Get;
    }
}
