package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

public class JsonUtil {
    /** The value under key as text ("" when absent or null); arrays and objects come back as JSON text. */
    public static String parseJsonBykey(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        return object.optString(key);
    }
}
