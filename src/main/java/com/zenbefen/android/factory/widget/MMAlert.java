/*
 * Shows an AlertDialog with one row per item and a negative button, and returns it already shown.
 */
package com.zenbefen.android.factory.widget;

import android.app.Activity;
import android.app.AlertDialog;

/** A list of choices in a dialog; the chosen index goes to the listener. */
public class MMAlert {
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public static AlertDialog showAlert(Activity activity, String title, String[] items, String exit, final OnAlertSelectId listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setItems(items, (dialog, which) -> {
                    // which is the index into items, e.g. 1 for the second row; picking a row also
                    // closes the dialog.
                    if (listener != null) listener.onClick(which);
                });
        // The negative button has no listener and only closes the dialog; a null exit gets the
        // built-in label.
        builder.setNegativeButton(exit == null ? "取消" : exit, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
