/*
 * Holds one competition parsed from a server JSON object. fromJson creates an instance and lets
 * readJson copy the lowercase keys into the fields. The email is the only field not read from
 * JSON; it stays null until setEmail stores the address the user enters with.
 */
package com.fentaria.kleek.model;

import org.json.JSONObject;

/**
 * A competition shown on the home screen; the user enters it with an email address.
 */
public class Competition extends BaseEntity {
    private long id;
    private boolean active;
    private String title;
    private String text;
    private String buttonText;
    private String backgroundImage;
    private String headingImage;
    private String imageUrl;
    private String email;

    /**
     * Returns a new instance and never null, whatever keys the object has; a null object fails
     * inside readJson when optLong is called on it.
     */
    public static Competition fromJson(JSONObject object) {
        Competition competition = new Competition();
        competition.readJson(object);

        return competition;
    }

    /**
     * Absent keys give 0, false and empty strings rather than throwing.
     */
    protected void readJson(JSONObject object) {
        id = object.optLong("id");
        active = object.optBoolean("active");
        title = object.optString("title");
        text = object.optString("text");
        // Wire keys are all lowercase with no separator, so buttonText comes from "buttontext" and
        // backgroundImage from "backgroundimage"; a camel-case key would be ignored.
        buttonText = object.optString("buttontext");
        backgroundImage = object.optString("backgroundimage");
        headingImage = object.optString("headingimage");
        imageUrl = object.optString("imageurl");
    }

    public long getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getHeadingImage() {
        return headingImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Null unless setEmail has been called, because readJson never touches this field.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
