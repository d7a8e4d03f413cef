package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' Plus Account API.
 */
public class Account {

    /** The name of the connected client's account */
    public String getAccountName(GoogleApiClient client) {
        return GoogleApiClient.account()[0];
    }
}
