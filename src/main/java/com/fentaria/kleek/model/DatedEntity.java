/*
 * Plain holder for a long id, a name and a Date. The no-argument constructor leaves id at 0 and
 * the references null.
 */
package com.fentaria.kleek.model;

import java.util.Date;

public class DatedEntity extends BaseEntity {
    private long id;
    private String name;
    private Date date;

    public DatedEntity() {

    }

    public DatedEntity(long id, String name, Date date) {
        this.id = id;
        this.name = name;
        // Stores the Date by reference, so later changes to that object show through getDate.
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String value) {
        name = value;
    }

    public void setDate(Date date) {
        this.date = date;
    }


    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

}
