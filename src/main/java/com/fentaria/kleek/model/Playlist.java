/*
 * Holds a playlist's descriptive fields and its list of TrackItem objects, and derives download
 * state from those tracks: how many are downloaded, whether any is still queued, and whether the
 * whole set is complete and still within its expiry window. Subclasses supply the type,
 * favourites, vault and details requests. Expiry is measured from the newest track file date. Once
 * it passes, isExpired asks ApiManager to drop the downloads, so any caller of isExpired or
 * isComplete can trigger that drop.
 */
package com.fentaria.kleek.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import com.fentaria.kleek.cache.DownloadListener;
import com.fentaria.kleek.services2.ApiManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Playlist class represents a collection of tracks.
 */
public abstract class Playlist extends BaseEntity
{
    private long id;
    private String name;
    private String description;
    private String preview;
    private String sharingUrl;
    private boolean onHomeScreen;
    private Date date;
    /**
     * Starts as an empty list so every loop below works before parseJson or setTracks runs;
     * getTracks hands out this same list, so a caller's edits change the playlist.
     */
    private ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();
    
    abstract public String getType();
    
    /**
     * Only tracks in the list at call time get the listener; a list swapped in later through
     * setTracks does not inherit it.
     */
    public void attachListener(DownloadListener listener)
    {
        for (int i = 0; i < tracks.size(); i++)
        {
            tracks.get(i).attachListener(listener);
        }
    }
    
    public void setTracks(ArrayList<TrackItem> tracks)
    {
        this.tracks = tracks;
    }
    
    public void setDate(Date date)
    {
        this.date = date;
    }
    
    public void setOnHomeScreen(boolean value)
    {
        onHomeScreen = value;
    }
    
    /**
     * Missing keys give 0 or empty strings from the opt calls, and description is not read here.
     * Parsed tracks are appended to the current list, so a second parse adds its tracks after the
     * first ones.
     */
    protected void parseJson(JSONObject json)
    {
        id = json.optLong("id");
        name = json.optString("name");
        preview = json.optString("preview");
        sharingUrl = json.optString("sharingurl");
        
        JSONArray metas = json.optJSONArray("metadata");
        
        if(metas != null)
        {
            for (int i = 0; i < metas.length(); i++)
            {
                JSONObject meta = metas.optJSONObject(i);
                String metaName = meta.optString("name");
                
                if (metaName != null)
                {
                    // The metadata name is matched case-insensitively, so onhomescreen and
                    // ONHOMESCREEN both set the flag; a later matching entry overwrites an earlier
                    // one.
                    if (metaName.compareToIgnoreCase("onHomeScreen") == 0)
                    {
                        onHomeScreen = meta.optBoolean("value");
                    }
                }
            }
        }
        
        JSONArray trackArray = json.optJSONArray("tracks");
        
        if (trackArray != null)
        {
            for (int i = 0; i < trackArray.length(); i++)
            {
                JSONObject trackItem = trackArray.optJSONObject(i);
                
                if (trackItem != null)
                {
                    // Array entries that are not objects are skipped, as are tracks for which
                    // TrackItem.fromJson returns null.
                    TrackItem track = TrackItem.fromJson(trackItem);
                    
                    if (track != null)
                        tracks.add(track);
                }
            }
        }
    }
    
    public abstract void addToVault();
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void removeFromVault()
    {
        ApiManager.getInstance().dropDownloads(this);
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public abstract boolean isFavourite();
    
    public abstract void addToFavourites();
    
    public void setPreview(String preview)
    {
        this.preview = preview;
    }
    
    public abstract void removeFromFavourites();
    
    public void setSharingUrl(String sharingUrl)
    {
        this.sharingUrl = sharingUrl;
    }
    
    public abstract long requestDetails();
    
    public long getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public String getPreview()
    {
        return preview;
    }
    
    public String getSharingUrl()
    {
        return sharingUrl;
    }
    
    public boolean isOnHomeScreen()
    {
        return onHomeScreen;
    }
    
    public ArrayList<TrackItem> getTracks()
    {
        return tracks;
    }
    
    /**
     * Returns false at the first track not yet downloaded, so isExpired and its drop are reached
     * only when every track is downloaded. An empty list skips the loop, gets 0 minutes from
     * getMinutesUntilExpiry, counts as expired and is never complete.
     */
    public boolean isComplete()
    {
        boolean isComplete = false;
        
        for (int i = 0; i < tracks.size(); i++)
        {
            TrackItem track = tracks.get(i);
            
            if (!track.isDownloaded())
            {
                return false;
            }
        }
        
        if (!isExpired())
        {
            isComplete = true;
        }
        
        return isComplete;
    }
    
    /**
     * Has a side effect: once expired, the tracklist is passed to dropDownloads on every
     * call, including calls made from isComplete.
     */
    public boolean isExpired()
    {
        boolean result = false;
        
        int minutesUntil = getMinutesUntilExpiry();
        
        if (minutesUntil <= 0)
        {
            ApiManager.getInstance().dropDownloads(this);
            result = true;
        }
        
        return result;
    }
    
    /**
     * Finds the newest non-null file date among the tracks. Worked case: if that date is 10 days
     * ago, minutesSince is 14400 and 7200 minutes remain; after 15 days the result is zero or
     * negative. With no dates at all it returns 0, which isExpired treats as expired.
     */
    public int getMinutesUntilExpiry()
    {
        int minutesUntil = 0;
        
        Date latestDate = null;
        
        for (int i = 0; i < tracks.size(); i++)
        {
            Date date = tracks.get(i).getFileDate();
            
            if(date != null)
            {
                if (latestDate == null || date.after(latestDate))
                {
                    latestDate = date;
                }
            }
        }
        
        if(latestDate != null)
        {
            // tracks expire 21600 minutes after the latest file date
            Date currentDate = new Date();
            int minutesSince = (int) ((currentDate.getTime() - latestDate.getTime()) / 60000L);
            minutesUntil = 21600 - minutesSince;
        }
        
        return minutesUntil;
    }
    
    /**
     * True as soon as any track reports a queued download; false for an empty list.
     */
    public boolean hasActiveTrack()
    {
        for(int i=0; i<tracks.size(); i++)
        {
            TrackItem track = tracks.get(i);
            
            if(track.isDownloadQueued())
            {
                return true;
            }
        }
        
        return false;
    }
    
    public int countReadyTracks()
    {
        int count = 0;
        
        for (int i = 0; i < tracks.size(); i++)
        {
            TrackItem track = tracks.get(i);
            
            if (track.isDownloaded())
            {
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Each track gets its own table whose Tracklist entry points back at this playlist. The loop
     * stops at the first track whose download returns false and reports false; downloads already
     * requested for earlier tracks are not undone here.
     */
    public boolean downloadTracks()
    {
        for (int i = 0; i < tracks.size(); i++)
        {
            TrackItem track = tracks.get(i);
            
            Hashtable<String, Object> args = new Hashtable<String, Object>();
            args.put("Tracklist", this);
            
            if (!track.download(args))
                return false;
        }
        

        return true;
    }
    
    /**
     * Cancels each track's queued download but keeps the tracks in the list.
     */
    public void cancelDownloads()
    {
        for(int i=0; i< tracks.size(); i++)
        {
            TrackItem track = tracks.get(i);
            track.cancelQueuedDownload();
        }
    }
}
