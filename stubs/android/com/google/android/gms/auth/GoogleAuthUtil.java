package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil. It knows only the account a test gave the
 * client stand-in (GoogleApiClient.setAccount).
 */
public class GoogleAuthUtil {

    public static String getAccountId(Context context, String accountName) throws IOException, GoogleAuthException {
        return known(accountName)[1];
    }

    /** The token for the scope */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        // Any scope gets the same token here.
        return known(account.name)[2];
    }

    private static String[] known(String accountName) throws GoogleAuthException {
        String[] account = GoogleApiClient.account();
        if (account == null || !account[0].equals(accountName))
            throw new GoogleAuthException("Unknown account " + accountName);
        return account;
    }
}
