package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Callback (obfuscated name f): how a sign-in ends.
 */
public abstract class f<T> {

    /** success */
    public abstract void a(t<T> result);

    /** failure */
    public abstract void a(ac exception);
}
