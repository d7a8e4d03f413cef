/*
 * Static helpers for device checks: a manufacturer match, an SDK level comparison and a read of
 * the Android id through the application instance.
 */
package com.fentaria.kleek.util;

import android.os.Build;

import com.fentaria.kleek.KleekApplication;

public class DeviceInfo {

    private static String brandName = "samsung";

    public static Boolean isSamsung(){
        // Both sides are lowercased, so any manufacturer string containing "samsung" in any case
        // matches.
        return Build.MANUFACTURER.toLowerCase().contains(brandName.toLowerCase());
    }

    public static Boolean isSdkAtLeast(int sdkLevel){
        return android.os.Build.VERSION.SDK_INT >= sdkLevel;
    }

    /**
     * Returns the device's Android id value, read through the application context.
     */
    public static String getAndroidIdKey(){
        return android.provider.Settings.Secure.getString(KleekApplication.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
