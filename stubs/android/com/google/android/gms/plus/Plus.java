package com.google.android.gms.plus;

import com.google.android.gms.common.api.n;

/**
 * Stand-in for Google Play services' Plus (obfuscated name d): its AccountApi in the field h.
 */
public class d {

    public static final AccountApi h = new AccountApi();

    public static class AccountApi {

        /** getAccountName of the connected client's account */
        public String b(n client) {
            return n.account()[0];
        }
    }
}
