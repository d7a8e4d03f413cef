package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.common.api.n;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (obfuscated name b, clash-renamed b_2). It
 * knows only the account a test gave the client stand-in (n.setAccount).
 */
public class b_2 {

    /** getAccountId */
    public static String a(Context context, String accountName) throws IOException, a_2 {
        return known(accountName)[1];
    }

    /** getToken for the scope */
    public static String a(Context context, Account account, String scope) throws IOException, a_2 {
        return known(account.name)[2];
    }

    private static String[] known(String accountName) throws a_2 {
        String[] account = n.account();
        if (account == null || !account[0].equals(accountName))
            throw new a_2("Unknown account " + accountName);
        return account;
    }
}
