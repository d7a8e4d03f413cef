/*
 * Fetches the album list. The constructor builds a GET URI on the base URL with psz=1000. Once
 * RestClient has the body, RestManager calls parseResponse, which fills the list that getAlbums
 * returns.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.AlbumItem;
import com.fentaria.kleek.util.JsonParser;

public class AlbumsMethod
    extends RestMethod
{
    private ArrayList<AlbumItem> albums;

    public AlbumsMethod(String url)
    {
        super();

        try
        {
            // If the URL cannot be parsed, the error is only logged and uri stays null.
            uri = new URI(String.format("%s/albums?psz=1000", url));
        }
        catch (URISyntaxException e)
        {
            Logger.error("AlbumsMethod", e.toString());
        }
    }

    public ArrayList<AlbumItem> getAlbums()
    {
        // Null until a parseResponse call succeeds; a later successful call replaces the whole
        // list.
        return albums;
    }

    @Override
    public boolean parseResponse(String jsonContent, Integer status)
    {
        boolean isOK = false;

        // The status must not be null, since it is unboxed for this comparison. Any status other
        // than 200 returns false and leaves albums untouched. errorCode stays at the 0 that
        // RestClient.notifySuccess set, so RestManager reports code 0.
        if (status == HttpStatus.SC_OK)
        {
            JSONObject ob = JsonParser.parse(jsonContent);

            if (ob != null)
            {
                if (!applyError(ob))
                {
                    // A missing "albums" array still counts as success, with an empty list. Null
                    // entries and entries that AlbumItem.fromJson rejects are skipped, so [a,
                    // null, b] yields two albums when both parse.
                    ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();

                    JSONArray list = ob.optJSONArray("albums");
                    if (list != null)
                    {
                        for (int i = 0; i < list.length(); i++)
                        {
                            JSONObject jitem = (JSONObject)list.opt(i);
                            if (jitem != null)
                            {
                                AlbumItem album = AlbumItem.fromJson(jitem);
                                if (album != null)
                                {
                                    albums.add(album);
                                }
                            }
                        }
                    }

                    this.albums = albums;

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
