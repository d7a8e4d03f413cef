package com.fentaria.kleek.model;

public class GuestUser extends User {

    /**
     * A user id of -1 marks the guest, and it always reports itself as one.
     */
    private GuestUser() {
        setUserId(-1);
    }


    /**
     * The constructor is private, so this is the only way to get a guest. It returns the User
     * type.
     */
    public static User create() {
        return new GuestUser();
    }

    @Override
    public boolean isGuest() {
        return true;
    }
}
