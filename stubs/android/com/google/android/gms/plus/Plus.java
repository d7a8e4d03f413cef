package com.google.android.gms.plus;

/**
 * Stand-in for Google Play services' Plus: its Account API in the field AccountApi.
 */
public class Plus {

    public static final Account AccountApi = new Account();
}
