/*
 * Fetches the list of territories with a GET request using psz=1000. parseResponse turns each
 * entry of the "territories" array into a Category and keeps the list for getTerritories.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.util.JsonParser;

public class TerritoriesMethod
    extends RestMethod
{
    private ArrayList<Category> territories;

    
    public TerritoriesMethod(String url)
    {
        super();

        try
        {
            // If the URL cannot be parsed, the error is only logged and uri stays null.
            uri = new URI(String.format("%s/territories?psz=1000", url));
        }
        catch (URISyntaxException e)
        {
            Logger.error("TerritoriesMethod", e.toString());
        }
    }

    
    public ArrayList<Category> getTerritories()
    {
        // Null until a parseResponse call succeeds; each success replaces the list.
        return territories;
    }

    
    @Override
    public boolean parseResponse(String jsonContent, Integer status)
    {
        boolean isOK = false;

        // Any status other than 200 returns false with errorCode 0, so RestManager reports "Failed
        // fetching territories" with code 0.
        if (status == HttpStatus.SC_OK)
        {
            JSONObject ob = JsonParser.parse(jsonContent);

            if (ob != null)
            {
                // A server error object makes applyError return true and skips parsing, leaving
                // its code for RestManager.
                if (!applyError(ob))
                {
                    ArrayList<Category> territories = new ArrayList<Category>();

                    // A missing array still counts as success, with an empty list. For [a, null,
                    // b], null is skipped, and a and b are added only if Category.fromJson accepts
                    // them.
                    JSONArray list = ob.optJSONArray("territories");
                    if (list != null)
                    {
                        for (int i = 0; i < list.length(); i++)
                        {
                            JSONObject jitem = (JSONObject)list.opt(i);
                            if (jitem != null)
                            {
                                Category cat = Category.fromJson(jitem);
                                if (cat != null)
                                {
                                    territories.add(cat);
                                }
                            }
                        }
                    }

                    this.territories = territories;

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
