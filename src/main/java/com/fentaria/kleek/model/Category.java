/*
 * Holds a category's string id, name and cname. readJson fills them from the JSON keys of the same
 * names using optString.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

public class Category extends BaseEntity {
    private String id;
    private String name;
    private String cname;

    public static Category fromJson(JSONObject object) {
        Category category = new Category();
        category.readJson(object);

        return category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Stores cname exactly as given; only setCname applies the capitalisation.
     */
    protected void readJson(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        cname = object.optString("cname");
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCname() {
        return cname;
    }

    /**
     * Needs a non-empty, non-null value; for example "hIP hOP" becomes "hip hop" and then "Hip
     * hop".
     */
    public void setCname(String value) {
        // Always make the first letter uppercase; for other letters lower case
        String lower = value.toLowerCase();
        String text = lower.substring(1);
        String substring = lower.substring(0, 1).toUpperCase();
        cname = substring + text;
    }

    @Override
    public String toString() {
        // Returns cname, so the result is null until readJson or setCname has run.
        return cname;
    }
}
