/*
 * Holds one tracked user action: its type, a count, the content it concerns, the user, a free-form
 * setting and when it happened. PostUserActivityMethod reads these fields to build its request
 * body.
 */
package com.fentaria.kleek.model;

import java.util.Date;

public class UserActivity extends BaseEntity
{
    /**
     * A record id separate from contentId; PostUserActivityMethod sends contentId, not this value,
     * under the id key.
     */
    private long id;
    private ActivityType type;
    private long count;
    private long contentId;
    private long userId;
    private String setting;
    private Date date;
    
    /**
     * Leaves type, setting and date null and the numbers at zero, unlike the other constructor,
     * which sets setting to an empty string.
     */
    public UserActivity()
    { }
    
    /**
     * The content id starts at 0 and the date is set to the time of construction.
     */
    public UserActivity(ActivityType type, long count, long userId)
    {
        this.type = type;
        this.count = count;
        this.userId = userId;
        this.setting = "";
        this.contentId = 0;
        this.date = new Date();
    }
    
    public long getId()
    {
        return id;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setType(ActivityType type)
    {
        this.type = type;
    }
    
    public ActivityType getType()
    {
        return type;
    }
    
    public void setCount(long count)
    {
        this.count = count;
    }
    
    public long getCount()
    {
        return count;
    }
    
    /**
     * Adds to the existing count with no bound check; a negative amount lowers
     * it.
     */
    public void increaseCount(long amount)
    {
        count += amount;
    }
    
    public String getSetting()
    {
        return setting;
    }
    
    public void setContentId(long contentId)
    {
        this.contentId = contentId;
    }
    
    public long getContentId()
    {
        return this.contentId;
    }
    
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
    
    public long getUserId()
    {
        return userId;
    }
    
    public Date getDate()
    {
        return date;
    }
    
    public void setSetting(String setting)
    {
        this.setting = setting;
    }
    
    public void setDate(Date date)
    {
        this.date = date;
    }
}
