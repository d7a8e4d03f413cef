package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (obfuscated name n): how a sign-in ends.
 */
public interface n<T> {

    /** onSuccess */
    void a(T result);

    /** onCancel */
    void a();

    /** onError */
    void a(p error);
}
