package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zenbefen.android.factory.modcommunitybase.R;
import com.zenbefen.android.factory.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ImageLoaderUtil {
    /** The placeholder shown while a picture loads. */
    public static final int loading_50 = R.drawable.default_logo_50;

    /** Loads source (an address, File or Uri) into view, showing defaultRes until then and on failure. */
    public static void loadingImg(Context context, Object source, ImageView view, int defaultRes) {
        loadingImg(context, source, view, defaultRes, 0, 0);
    }

    public static void loadingImg(Context context, Object source, ImageView view, int defaultRes, int width, int height) {
        if (view == null) {
            return;
        }
        RequestBuilder<?> request = Glide.with(context.getApplicationContext()).load(source);
        if (defaultRes != 0) {
            request = request.placeholder(defaultRes).error(defaultRes);
        }
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(view);
    }

    /** The address and sizes of a picture whose address carries a size placeholder. */
    public static Map<String, String> setImageLoadMap(String url, int defaultRes, int width, int height, int maxWidth, int maxHeight) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        return map;
    }

    public static String getImageUrlByWidthHeight(Map<String, String> map, int width, int height) {
        return Util.getImageUrlByWidthHeight(map.get("url"), width, height);
    }
}
