package com.fentaria.kleek.model;

import java.util.Date;

public class UserActivity extends BaseEntity
{
    private long id;
    private ActivityType type;
    private long count;
    private long remainingCount;
    private long limit;
    private String setting;
    private Date date;
    
    /**
     * Leaves every field at its default, with type, setting and date null, for callers that fill
     * it through the setters.
     */
    public UserActivity()
    { }
    
    /**
     * Remaining count starts at 0 and the date is set to the time of construction.
     */
    public UserActivity(ActivityType type, long count, long limit)
    {
        this.type = type;
        this.count = count;
        this.limit = limit;
        this.setting = "";
        this.remainingCount = 0;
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
     * Adds to the existing count with no bound check against the limit; a negative amount lowers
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
    
    public void setRemainingCount(long remainingCount)
    {
        this.remainingCount = remainingCount;
    }
    
    public long getRemainingCount()
    {
        return this.remainingCount;
    }
    
    public void setLimit(long limit)
    {
        this.limit = limit;
    }
    
    public long getLimit()
    {
        return limit;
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
