/*
 * Screens server answers: an empty answer, text that is not a JSON object, or an object with an
 * ErrorCode or ErrorText key all give "". A non-empty ErrorText is shown in a toast first.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer: a JSON object, or on failure {"ErrorCode": ..., "ErrorText": ...}.
 * A failure shows its ErrorText and gives "".
 */
public class ValidateHelper {
    public static String getHogeValidData(Context context, String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(response);
            // Either key alone marks a failure, even when its value is empty.
            if (object.has("ErrorCode") || object.has("ErrorText")) {
                String error = object.optString("ErrorText");
                if (!TextUtils.isEmpty(error)) {
                    CustomToast.showToast(context, error, 0, 100);
                }
                return "";
            }
            return response;
        } catch (JSONException e) {
            return "";
        }
    }

    public static String getValidDataStyle2(Context context, String response) {
        return getHogeValidData(context, response);
    }

    /**
     * This also shows the error toast, since it runs the same check.
     */
    public static boolean isHogeValidData(Context context, String response) {
        return !TextUtils.isEmpty(getHogeValidData(context, response));
    }
}
