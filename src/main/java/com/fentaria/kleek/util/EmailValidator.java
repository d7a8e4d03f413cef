/*
 * Checks form input: an email must be non-empty and match Android's EMAIL_ADDRESS pattern, and a
 * password only needs to be non-empty.
 */
package com.fentaria.kleek.util;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator {

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(CharSequence password) {
        return !TextUtils.isEmpty(password);
    }
}
