/*
 * Host hook that receives the space-stripped email once the forgot-password form accepts it.
 */
package com.fentaria.kleek.ui;

public interface ForgotPasswordCallbacks {
    void onEmailSubmitted(String email);
}
