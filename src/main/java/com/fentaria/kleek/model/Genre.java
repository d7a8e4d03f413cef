/*
 * Holds a genre's numeric id and name, read from JSON by readJson. optLong leaves id at 0 when the
 * id key is missing or not numeric.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

public class Genre extends BaseEntity {
    private long id;
    private String name;

    public static Genre fromJson(JSONObject object) {
        Genre category = new Genre();
        category.readJson(object);

        return category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }


    protected void readJson(JSONObject object) {
        id = object.optLong("id");
        name = object.optString("name");
    }


    public String getName() {
        return name;
    }
}
