/*
 * Holds a news entry's id, title, preview, description and link. They are filled either from JSON
 * through fromJson and readJson, or one field at a time through the setters.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

public class NewsItem extends BaseEntity {
    private long id;
    private String title;
    private String preview;
    private String description;
    private String link;


    /**
     * Leaves id at 0 and every string null until readJson or the setters run.
     */
    public NewsItem() {
    }

    public static NewsItem fromJson(JSONObject object) {
        NewsItem news = new NewsItem();
        news.readJson(object);

        return news;
    }

    public long getId() {
        return id;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setId(long value) {
        id = value;
    }

    /**
     * The opt getters never throw on absent keys: optLong yields 0 for id and optString yields an
     * empty string for each text field.
     */
    protected void readJson(JSONObject object) {
        id = object.optLong("id");
        title = object.optString("title");
        preview = object.optString("preview");
        description = object.optString("description");
        link = object.optString("link");

    }

    public String getTitle() {
        return title;
    }

    public void setPreview(String value) {
        preview = value;
    }

    public String getPreview() {
        return preview;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getDescription() {
        return description;
    }

    public void setLink(String value) {
        link = value;
    }

    public String getLink() {
        return link;
    }
}
