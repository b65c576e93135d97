/*
 * Turns a module sign, a screen name and query values into a link and starts whatever activity
 * handles that link as a VIEW intent, adding the extras, title and sign; go2ImagesSelection starts
 * the picker directly instead.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenbefen.android.factory.images.ImagesSelectionActivity;

import java.util.Map;

/**
 * Opens the modules' screens. A screen is named by a link "sign://Name?query"; the extras ride on
 * the Intent (action VIEW, the link as its data).
 */
public class Go2Util {
    public static String join(String sign, String name, Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder().scheme(sign).authority(name);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    public static void goTo(Context context, String link, String title, String sign, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (extras != null) intent.putExtras(extras);
        // title and sign are put after the extras, so they replace any same-named keys the bundle
        // carried.
        if (title != null) intent.putExtra("title", title);
        if (sign != null) intent.putExtra("sign", sign);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no activity handles the link, nothing happens and the caller is not told.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no screen for this link in this build
        }
    }

    public static void startDetailActivity(Context context, String sign, String name, Map<String, String> params, Bundle extras) {
        goTo(context, join(sign, name, params), null, sign, extras);
    }

    public static void go2ImagesSelection(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, ImagesSelectionActivity.class);
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
