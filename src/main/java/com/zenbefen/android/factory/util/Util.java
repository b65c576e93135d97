/*
 * Small helpers for pixel sizes, views, the keyboard, the network and image addresses; screen
 * density and system services are taken from the application instance.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbefen.android.factory.base.BaseApplication;

public class Util {
    /**
     * Multiplies by the screen density and rounds to the nearest pixel: at density 1.5, 15 gives
     * 22.5 + 0.5 = 23 pixels. The int overload and dip2px give the same result.
     */
    public static int toDip(float dip) {
        return (int) (dip * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDip(int dip) {
        return toDip((float) dip);
    }

    public static int dip2px(int dip) {
        return toDip((float) dip);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * view must not be null; its window token identifies the window whose keyboard is closed.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * False when there is no active network or no connectivity service.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Fills an image address's size placeholder ({$hgPicSizeStart}...{$hgPicSizeEnd}) with width x height. */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        // For "img/{$hgPicSizeStart}a.jpg" with 100 and 80 this gives "img/100x80/a.jpg"; an
        // address without the placeholders comes back unchanged.
        return url.replace("{$hgPicSizeStart}", width + "x" + height + "/").replace("{$hgPicSizeEnd}", "");
    }
}
