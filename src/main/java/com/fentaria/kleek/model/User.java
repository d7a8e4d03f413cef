/*
 * Models a signed-in account parsed from a server JSON object, with ids, contact fields, an access
 * token and an expiry date, and writes the same fields back out as JSON.
 */
package com.fentaria.kleek.model;

import java.util.Date;

import com.fentaria.common.Logger;
import com.fentaria.kleek.util.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class User
{
    private long userId;
    private String email;
    private String facebookId;
    private String twitterId;
    private String msisdn;
    private String accessToken;
    private Date expiryDate;
    
    public static User fromJson(JSONObject json)
    {
        User user = new User();
        user.parseJson(json);
        return user;
    }
    
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
    
    /**
     * Reads the top-level expirydate with DateUtils.parseDate, then lets the first metadata entry
     * named expirydate, in any letter case, replace it using DateUtils.parseAlternateDate. Absent
     * keys give 0 or empty strings.
     */
    public void parseJson(JSONObject json)
    {
        userId = json.optLong("userid");
        accessToken = json.optString("accesstoken");
        email = json.optString("email");
        facebookId = json.optString("fbid");
        twitterId = json.optString("twitterid");
        msisdn = json.optString("msisdn");
        
        expiryDate = DateUtils.parseDate(json.optString("expirydate"));
        
        JSONArray metas = json.optJSONArray("metadata");
        
        if (metas != null)
        {
            for (int i = 0; i < metas.length(); i++)
            {
                JSONObject meta = metas.optJSONObject(i);
                
                if (meta.optString("name").equalsIgnoreCase("expirydate"))
                {
                    expiryDate = DateUtils.parseAlternateDate(meta.optString("value"));
                    break;
                }
            }
        }
    }
    
    /**
     * Every User object reports false.
     */
    public boolean isGuest()
    {
        return false;
    }
    
    public long getUserId()
    {
        return userId;
    }
    
    public String getEmail()
    {
        return email;
    }
    
    public String getMsisdn()
    {
        return msisdn;
    }
    
    public String getAccessToken()
    {
        return accessToken;
    }
    
    public Date getExpiryDate()
    {
        return expiryDate;
    }
    
    /**
     * Writes expirydate with formatDate, the same format parseJson reads from the top level, and
     * leaves metadata out. If a put throws, the error is logged and the object is returned with
     * only the keys put before the failure.
     */
    public JSONObject toJson()
    {
        JSONObject json = null;
        
        try
        {
            json = new JSONObject();
            json.put("userid", userId);
            json.put("accesstoken", accessToken);
            json.put("email", email);
            json.put("fbid", facebookId);
            json.put("twitterid", twitterId);
            json.put("msisdn", msisdn);
            json.put("expirydate", DateUtils.formatDate(expiryDate));
        }
        catch (Exception e)
        {
            Logger.error("User", "Error creating json object");
        }
        
        return json;
    }
    
}
