/*
 * Stores and reads a first-boot flag as a boolean under key "firstboot" in the private
 * "user_prefs" shared preferences.
 */
package com.fentaria.kleek.util;

import android.content.Context;

public class FirstBootPrefs {

    public static Boolean isFirstBoot(Context context){
        // Defaults to true, so a fresh install counts as a first boot until setFirstBoot stores
        // false.
        return getPref(context,"firstboot", true);
    }

    private static void setPref(Context context, String key, Boolean value){
        // commit writes synchronously, blocking the caller until the value is saved.
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    public static void setFirstBoot(Context context, boolean value){
        setPref(context, "firstboot", value);
    }

    private static boolean getPref(Context context, String key, Boolean defaultVal){
        return context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getBoolean(key, defaultVal);
    }
}
