package com.quararex.tt.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field reads of a JSON object that give the type's empty value when the field is absent or null.
 */
public class CancelDeleteListener {

    public static String getString(JSONObject json, String key) throws JSONException {
        return json.has(key) && !json.isNull(key) ? json.getString(key) : null;
    }

    public static long getLong(JSONObject json, String key) throws JSONException {
        return json.has(key) && !json.isNull(key) ? json.getLong(key) : 0L;
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        return json.has(key) && !json.isNull(key) ? json.getInt(key) : 0;
    }

    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        return json.has(key) && !json.isNull(key) && json.getBoolean(key);
    }
}
