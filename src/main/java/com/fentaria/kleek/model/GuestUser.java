package com.fentaria.kleek.model;

public class GuestUser extends User {

    /**
     * A user id of -1 marks the placeholder, and it always reports itself as premium.
     */
    private GuestUser() {
        setUserId(-1);
    }


    public static User create() {
        return new GuestUser();
    }

    @Override
    public boolean isPremium() {
        return true;
    }
}
