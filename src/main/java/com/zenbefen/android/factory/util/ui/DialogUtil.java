package com.zenbefen.android.factory.util.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** One progress dialog at a time. */
public class DialogUtil {
    private static ProgressDialog progress;
    private static Context owner;

    /** Shows message in a progress dialog; while one is showing for the same screen, only its message changes. */
    public static void showProgress(Context context, String message, boolean cancelable) {
        if (progress == null || owner != context || !progress.isShowing()) {
            dismissProgress();
            progress = new ProgressDialog(context);
            owner = context;
            progress.show();
        }
        progress.setMessage(message);
        progress.setCancelable(cancelable);
    }

    public static void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
        owner = null;
    }
}
