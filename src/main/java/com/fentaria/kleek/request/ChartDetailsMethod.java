/*
 * Fetches one chart by id with a GET request. parseResponse builds a ChartItem from the top-level
 * JSON object and succeeds only when that chart has at least one track.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.util.JsonParser;

public class ChartDetailsMethod
    extends RestMethod
{

    /**
     * The id of the requested chart, exposed by getChartId so callers can tell which chart a
     * result belongs to.
     */
    private long chartId;

    
    private ChartItem chart;

    
    public ChartDetailsMethod(String url, long id)
    {
        super();

        chartId = id;
        try
        {
            // If the URL cannot be parsed, the error is only logged and uri stays null.
            uri = new URI(String.format("%s/chart?id=%d", url, id));
        }
        catch (URISyntaxException e)
        {
            Logger.error("ChartDetailsMethod", e.toString());
        }
    }

   
    public long getChartId()
    {
        return chartId;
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
                    chart = ChartItem.fromJson(ob);
                    // When ChartItem.fromJson returns null, the method fails with errorCode still
                    // 0.
                    if (chart != null)
                    {
                        // A chart with no tracks counts as failure even though chart is already
                        // set. errorCode becomes 1722 and false is returned, so RestManager raises
                        // a RestException with that code.
                        if (chart.getTracks().size() == 0)
                        {
                            // chart has no tracks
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

    
    public ChartItem getChart()
    {
        return chart;
    }

    
    @Override
    public HttpVerb getHttpMethod()
    {
        return HttpVerb.Get;
    }
}
