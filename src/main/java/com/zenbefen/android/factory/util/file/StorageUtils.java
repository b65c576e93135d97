package com.zenbefen.android.factory.util.file;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /** The app's folder for files it makes (photos, recordings), ending in "/". */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
