/*
 * Lists the login providers. fromOrdinal maps an integer back to a provider by its position and
 * returns Local for any value that has no match, such as -1 or 4.
 */
package com.fentaria.kleek.config;

public enum LoginProvider {

    Local,
    Facebook,
    Twitter,
    Google;

    public static LoginProvider fromOrdinal(int value) {
        for (LoginProvider provider : LoginProvider.values()) {
            if (provider.ordinal() == value)
                return provider;
        }

        return Local;
    }
}
