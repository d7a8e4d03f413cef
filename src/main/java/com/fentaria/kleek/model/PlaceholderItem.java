package com.fentaria.kleek.model;

public class PlaceholderItem extends User {

    /**
     * A user id of -1 marks the placeholder, and it always reports itself as premium.
     */
    private PlaceholderItem() {
        setUserId(-1);
    }


    public static User create() {
        return new PlaceholderItem();
    }

    @Override
    public boolean isPremium() {
        return true;
    }
}
