/*
 * Tests whether a string is null or has length zero; whitespace-only strings count as non-empty.
 */
package com.fentaria.kleek.util;

public class StringUtil {

    public static boolean isEmpty(String s) {

        boolean empty = false;

        if (s == null || s.length() == 0) {
            empty = true;
        }

        return empty;
    }
}
