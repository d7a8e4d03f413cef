package com.fentaria.kleek.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /** The JSON object of a response body, or null where the body is empty or no JSON object. */
    public static JSONObject parse(String content) {
        if (content == null) {
            return null;
        }
        try {
            // A body that is valid JSON but not an object, such as an array, also gives null.
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
