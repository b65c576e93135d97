/*
 * Turns a Uri into a readable file path. A file Uri gives its own path, and a content Uri gives
 * the media store's DATA path if that file can be read; otherwise the content is copied into the
 * app's cache. A null Uri, any other scheme or a failed copy gives null.
 */
package com.dalrotia.client.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The path of a file a Uri names: its own path, the media store's, or else a copy in the cache. */
public class GetFilePathFromUri {
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) return null;
        // This is the name of the cache copy when the provider reports no display name.
        String name = "file";
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = data < 0 ? null : cursor.getString(data);
                if (path != null && new File(path).canRead()) return path;
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // File.getName keeps only the last segment of the display name, so the copy lands
                // directly in the cache folder.
                if (display >= 0 && cursor.getString(display) != null) name = new File(cursor.getString(display)).getName();
            }
        } catch (RuntimeException ignored) {
            // a provider without these columns: copy the stream below
        }
        // The nanoTime prefix keeps two copies with the same name apart, such as two picks of
        // photo.jpg.
        File copy = new File(new File(context.getCacheDir(), "uri"), System.nanoTime() + "_" + name);
        copy.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
