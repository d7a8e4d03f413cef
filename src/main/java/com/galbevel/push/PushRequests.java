package com.galbevel.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;

import com.galbevel.http.HttpPostTask;
import com.galbevel.callback.MessageReporter;
import com.galbevel.device.HeaderMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseValueOf"})
public class PushRequests {
    String pushId;
    protected boolean enabled = true;
    private Context context = null;
    private MessageReporter listener = null;

    // Uses the same "APNP" file as ServerConfig, so keys such as "regId" and "domain" share one
    // namespace.
    public void savePref(String pref, String prefValue) {
        SharedPreferences prefs = this.context.getSharedPreferences("APNP", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pref, prefValue);
        editor.commit();
    }

    // Returns "" rather than null for a missing key, and needs context set by one of the request
    // methods first.
    public String getPref(String pref) {
        SharedPreferences prefs = this.context.getSharedPreferences("APNP", 0);
        return prefs.getString(pref, "");
    }

    /**
     * Registers the device with the notification service.
     *
     * @param c           The Android Context.
     * @param projectid   Project id, sent as "projectid".
     * @param groupid     App id, sent as "appid".
     * @param toScreen    Value sent as the "location" tag.
     * @param headerMap   HeaderMap containing device values.
     * @param tags        Custom tag collection.
     * @param geoLocation Optional location object, added under locTagName.
     * @param locTagName  Key under which geoLocation is added.
     * @param overrideURL URL the request is posted to.
     */
    public void register(Context c, String projectid, String groupid, String toScreen,
                         HeaderMap headerMap, Hashtable<String, String> tags,
                         JSONObject geoLocation, String locTagName, String overrideURL) {
        // The context must be stored before savePref, which reads it.
        this.context = c;
        this.pushId = PushIdProvider.getRegistrationId(this.context);
        // Saved so sendDelivery can later send the same id from preferences without calling the
        // provider again.
        savePref("regId", this.pushId);

        JSONObject childJsonObj = new JSONObject();
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObj1 = new JSONObject();
        try {
            childJsonObj.put("appid", groupid);
            childJsonObj.put("pushid", this.pushId);
            childJsonObj.put("deviceid", headerMap.getHeader("X-IMI-DEV-ID"));
            childJsonObj.put("projectid", projectid);
            childJsonObj.put("os", "Android");

            childJsonObj.put("make", headerMap.getHeader("X-IMI-App-OEM"));
            childJsonObj.put("model", headerMap.getHeader("X-IMI-App-Model"));
            childJsonObj.put("osver", headerMap.getHeader("X-IMI-App-OSVersion"));
            jsonObj1.put("email", headerMap.getHeader("X-IMI-EMAIL"));
            jsonObj1.put("ua", headerMap.getHeader("X-IMI-App-User-Agent"));
            jsonObj1.put("carrier", headerMap.getHeader("X-IMI-CARRIER"));
            jsonObj1.put("language", headerMap.getHeader("X-IMI-LANG"));
            jsonObj1.put("location", toScreen);

            // Custom tags go into the same object as email, ua and the others, so a tag with one
            // of those names replaces the header value.
            if (tags != null) {
                Enumeration<String> keys = tags.keys();
                Object key;
                while (keys.hasMoreElements()) {
                    key = keys.nextElement();
                    jsonObj1.put((String) key, tags.get(key));
                }
            }
            childJsonObj.put("tags", jsonObj1);

            // locTagName is only read when geoLocation is present; a null key there would raise
            // JSONException and skip the wrapping step.
            if (geoLocation != null) {
                childJsonObj.put(locTagName, geoLocation);
            }
            jsonObj.put("registeruserinfo", childJsonObj);
            Log.w("", "New json is >>>>>>>>>>>> " + jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is whatever setListener stored earlier; if it was never called, null is
        // passed.
        new HttpPostTask(this.context, this.listener, jsonObj, "register", 1).execute(new String[]{overrideURL});
    }

    /**
     * Update the notification delivery status.
     *
     * @param c          The Android Context.
     * @param projectid  URL the request is posted to.
     * @param toScreen   Transaction id, sent as "transid".
     * @param groupid    App id, sent as "appid".
     * @param actionName Name of the request.
     * @param status     Delivery status.
     */
    public void sendDelivery(Context c, String projectid, String toScreen, String groupid,
               String actionName, String status) {
        // Context must be set before getPref("regId") below; if register never ran on this device,
        // pushid is sent as "".
        this.context = c;

                JSONObject childJsonDeliveryObj = new JSONObject();
                JSONObject jsonDeliveryObj = new JSONObject();
        try {
            childJsonDeliveryObj.put("appid", groupid);
            childJsonDeliveryObj.put("pushid", getPref("regId"));
            childJsonDeliveryObj.put("transid", toScreen);
            childJsonDeliveryObj.put("status", status);
            jsonDeliveryObj.put("updatedelivery", childJsonDeliveryObj);
            Log.w("", "Delivery json is >>>>>>>>>>>> " + jsonDeliveryObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike register and updateUser, the action name here comes from the caller, and
        // projectid is the target URL.
        new HttpPostTask(this.context, this.listener, jsonDeliveryObj, actionName, 0).
                execute(new String[]{projectid});
    }

    /**
     * To update User Info to notify service
     *
     * @param c                 The Android Context.
     * @param groupId           App id, sent as "appid".
     * @param fieldsToBeUpdated Values to send; "pushnotify" goes top level, the rest into "tags".
     * @param actionName        URL the request is posted to.
     * @param projectId         Push id, sent as "pushid".
     */
    public void updateUser(
            Context c, String groupId, Hashtable fieldsToBeUpdated, String actionName, String projectId) {
        this.context = c;

        JSONObject jsonUpdateObj = new JSONObject();
        JSONObject childJsonUpdateObj = new JSONObject();
        JSONObject jsonUpdateTagsObj = new JSONObject();

        try {
            childJsonUpdateObj.put("pushid", projectId);
            childJsonUpdateObj.put("appid", groupId);
            // A null fieldsToBeUpdated throws NullPointerException here, outside the JSONException
            // handler.
            Enumeration fields = fieldsToBeUpdated.keys();
            String field;
            while (fields.hasMoreElements()) {
                // Keys must be Strings or the cast fails; values are sent as their toString form.
                field = (String) fields.nextElement();

                Object values = fieldsToBeUpdated.get(field);
                String value = values.toString();
                // Matching ignores case but the original key spelling is kept, so "PushNotify"
                // goes top level under that name.
                if (field.equalsIgnoreCase("pushnotify")) {
                    childJsonUpdateObj.put(field, value);
                } else {
                    jsonUpdateTagsObj.put(field, value);
                }
            }
            childJsonUpdateObj.put("tags", jsonUpdateTagsObj);
            jsonUpdateObj.put("updateuserinfo", childJsonUpdateObj);
            Log.w("", "User update values are >>>>>>>>>>>> " + jsonUpdateObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted even if building the JSON failed part way, as in the other request methods.
        new HttpPostTask(this.context, this.listener, jsonUpdateObj, "userUpdate", 0).
                execute(new String[]{actionName});
    }

    public void setListener(MessageReporter msgReporter) {
        this.listener = msgReporter;
    }
}
