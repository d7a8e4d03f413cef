/*
 * Names each kind of tracked user activity and maps an ordinal back to its constant.
 */
package com.fentaria.kleek.model;

public enum ActivityType
{
    Session,
    PlaylistPlay,
    TrackSkip,
    TrackPlay,
    PlaylistDownload,
    PlaylistFavourited,
    PlaylistView,
    StreamQuality,
    DownloadQuality,
    NewsRead,
    MobiSite,
    PlaylistShare,
    FAQ,
    PlaybackTime;
    
    /**
     * Scans every constant for a matching ordinal; out-of-range input such as -1 or 14 returns
     * TrackPlay instead of throwing.
     */
    public static ActivityType fromOrdinal(int ordinal)
    {
        ActivityType result = ActivityType.TrackPlay;
        
        for (ActivityType type : ActivityType.values())
        {
            if (type.ordinal() == ordinal)
            {
                result = type;
                break;
            }
        }
        
        return result;
    }
}
