package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Result (obfuscated name t): its data in the field a.
 */
public class t<T> {

    public final T a;

    public t(T data) {
        this.a = data;
    }
}
