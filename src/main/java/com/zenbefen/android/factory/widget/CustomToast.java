package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast. type tells the kind of message (100 error, 101 failure, 102 success, 0 plain);
 * duration 0 is short, any other value long.
 */
public class CustomToast {
    public static void showToast(Context context, String msg, int type) {
        showToast(context, msg, 0, type);
    }

    public static void showToast(Context context, String msg, int duration, int type) {
        if (context == null || msg == null || msg.isEmpty()) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId, int duration, int type) {
        showToast(context, context.getString(resId), duration, type);
    }
}
