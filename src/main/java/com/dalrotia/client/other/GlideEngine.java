/*
 * Loads an image url into an ImageView through Glide, tied to the given context; getInstance
 * always hands back the same shared instance.
 */
package com.dalrotia.client.other;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The app's image loader (Glide). */
public class GlideEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine getInstance() {
        return INSTANCE;
    }

    public void loadPhoto(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
