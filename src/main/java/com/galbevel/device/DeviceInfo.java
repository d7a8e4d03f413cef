/*
 * Gathers device and app details from a Context and packs them into a HeaderMap of request
 * headers. buildHeaders calls the getters in turn; each getter traps its own expected failure and
 * returns a fallback of null, zero or empty, and putHeader drops null values, so a missing detail
 * removes just its header. Any other exception stops the filling, and the map is returned holding
 * whatever was put before it.
 */
package com.galbevel.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Class provides device specific utility functions
 */
public class DeviceInfo {
    /**
     * Used for every system service and package lookup below.
     */
    private Context context = null;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Returns the first account of type com.google in the order AccountManager gives, or null when
     * there is none.
     */
    private static Account findGoogleAccount(AccountManager accMgr) {
        Account[] accounts = accMgr.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    // Method to fetch device Id
    private String getDeviceId() {
        String deviceid = null;
        // Without phone-state permission TelephonyManager throws SecurityException; the id stays
        // null and buildHeaders then omits X-IMI-DEV-ID.
        try {
            deviceid = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceid;
    }

    /**
     * Method to fetch Screen Resolution
     *
     * @return Screen Width x Screen Height in String
     */
    private String getScreenResolution() {
        // Width comes first, then height, in pixels of the default display: 1080 wide and 1920
        // high give 1080x1920.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        String screenResolution = width + "x" + height;
        return screenResolution;
    }

    /**
     * Method to get Version Code defined in AndroidManifest file
     *
     * @return Version Code
     */
    private int getVersionCode() {
        // Stays 0 if the package lookup fails, so the app user-agent header then carries 0 in its
        // code field.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Method to build headers
     */
    public HeaderMap buildHeaders() {
        HeaderMap headers = new HeaderMap("headers");

        try {
            // A throwaway WebView supplies the platform's browser user-agent string and is
            // destroyed once it has been read.
            WebView webView = new WebView(context);
            webView.getSettings().getUserAgentString();
            headers.putHeader("User-Agent", webView.getSettings().getUserAgentString());
            webView.destroy();
            Log.e("User-Agent", headers.getHeader("User-Agent") + "");
            // Version name and code are joined between fixed text: name 2.1 and code 21 give
            // SampleSoft/APNP/2.1/21/SampleTel.
            headers.putHeader("X-IMI-App-User-Agent", "SampleSoft/APNP/"
                    + this.getVersionName() + "/" + this.getVersionCode()
                    + "/SampleTel");

            headers.putHeader("X-IMI-App-OEM", Build.MANUFACTURER.toString());
            headers.putHeader("X-IMI-App-Model", Build.MODEL.toString());
            headers.putHeader("X-IMI-App-OSVersion", Build.VERSION.RELEASE.toString());
            headers.putHeader("X-IMI-App-Res", this.getScreenResolution());
            headers.putHeader("X-IMI-DEV-ID", this.getDeviceId());
            // getDisplayLanguage gives the language name in the default locale, such as English,
            // not a code like en.
            headers.putHeader("X-IMI-LANG", Locale.getDefault().getDisplayLanguage());

            // Never null here, since an empty operator name becomes wifi.
            headers.putHeader("X-IMI-CARRIER", this.getCarrierName());
            // A device with no Google account has no email, and this header is left out.
            headers.putHeader("X-IMI-EMAIL", this.getEmail());

        } catch (Exception e) {
            // Any failure ends filling early; headers put so far remain and are returned.
            e.printStackTrace();
        }

        return headers;
    }

    /*
     * returns email Id
     * @return email Id
     */
    public String getEmail() {
        // Reads the name of the first Google account; it is null when there is none, which
        // putHeader then skips.
        AccountManager manager = AccountManager.get(context);
        Account account = findGoogleAccount(manager);

        String email = account == null ? null : account.name;
        if (email != null)
            Log.e("email is---", email);
        return email;
    }

    public String getCarrierName() {
        String carrierName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        Log.w("", "Carrier name is >>>>>>>>>>>> " + carrierName);
        // A device with no network operator name, such as one with no SIM, reports wifi instead.
        if (carrierName.equalsIgnoreCase(""))
            carrierName = "wifi";
        return carrierName;
    }

    public String getVersionName() {
        // Stays empty when the package lookup fails.
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
