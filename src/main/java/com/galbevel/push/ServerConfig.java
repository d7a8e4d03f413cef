/*
 * Builds the notification service's endpoint URLs from a domain kept in a static field that all
 * instances share and that is also saved in the "APNP" preferences. setDomain stores the domain.
 * The URL getters load the saved domain on first use if the static cache is still empty.
 */
package com.galbevel.push;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerConfig {
    public static String appName = "PushNotification Application";
    public static String prefsName = "APNP";
    /**
     * Static, so a domain set through one instance is seen by every other instance.
     */
    private static String cachedDomain;
    private Context context = null;

    public ServerConfig(Context c) {
        this.context = c;
    }

    public void setDomain(String domainName) {
        if ((domainName == null) || (domainName.trim().length() == 0)) {
            // Null, empty or all-whitespace input falls back to this default.
            cachedDomain = "notify.example";
        }
        else {
            cachedDomain = domainName.trim();
        }
        savePref("domain", cachedDomain);
    }

    public String getDomain(String domainName) {
        if (cachedDomain == null) {
            // The preference named by the argument is read only while nothing is cached. A missing
            // key gives "", and that value is then cached.
            cachedDomain = getPref(domainName);
        }
        return cachedDomain;
    }

    public void savePref(String pref, String prefValue) {
        SharedPreferences prefs = this.context.getSharedPreferences("APNP", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pref, prefValue);
        editor.commit();
    }

    public String getPref(String pref) {
        SharedPreferences prefs = this.context.getSharedPreferences("APNP", 0);
        return prefs.getString(pref, "");
    }

    public String getRegisterUrl() {
        if (cachedDomain == null) {
            cachedDomain = getPref("domain");
        }
        // A domain that already carries a scheme is used as it stands.
        if ((cachedDomain != null) && (
                (cachedDomain.startsWith("http://")) || (cachedDomain.startsWith("https://")))) return cachedDomain + "/appnotify/register";
        return "https://" + cachedDomain + "/appnotify/register";
    }

    public String getUpdateDeliveryUrl() {
        if (cachedDomain == null) {
            cachedDomain = getPref("domain");
        }
        if ((cachedDomain != null) && (
                (cachedDomain.startsWith("http://")) || (cachedDomain.startsWith("https://")))) return cachedDomain + "/appnotify/updatedelivery";
        return "https://" + cachedDomain + "/appnotify/updatedelivery";
    }
}
