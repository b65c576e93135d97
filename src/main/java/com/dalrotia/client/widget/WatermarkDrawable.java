/*
 * Draws the text as a faint grid tilted 30 degrees across the drawable's bounds. Any alpha or
 * colour filter set on the drawable goes to the paint.
 */
package com.dalrotia.client.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A light background that repeats the text, tilted, over its whole area. */
public class WatermarkDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WatermarkDrawable(String text) {
        this.text = text;
        // The colour is black at alpha 40 of 255; setAlpha later replaces this alpha.
        paint.setColor(Color.argb(40, 0, 0, 0));
        paint.setTextSize(36f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The column step is the text's width plus a 120 px gap. It is at least 121, so an empty
        // text still moves the loop forward.
        float step = Math.max(paint.measureText(text), 1f) + 120f;
        canvas.save();
        canvas.rotate(-30f, bounds.exactCenterX(), bounds.exactCenterY());
        // Rows and columns run from one larger side before the origin to two past it, so the
        // turned grid still reaches the corners of bounds at the origin. For example, 1080×1920
        // bounds run from -1920 to 3840, with rows 160 px apart.
        int reach = Math.max(bounds.width(), bounds.height());
        for (float y = -reach; y < 2 * reach; y += 160f) {
            for (float x = -reach; x < 2 * reach; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
