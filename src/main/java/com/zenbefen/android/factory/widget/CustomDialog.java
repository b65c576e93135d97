/*
 * Builds a Dialog's content in code: a padded vertical layout holding a title and a horizontal row
 * of buttons aligned to the end. setTitle() and addButton() return the dialog for chaining, and
 * each new button goes after the earlier ones in the row.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/** A dialog with a title and a row of buttons; a button runs its listener (if any) and closes the dialog. */
public class CustomDialog extends Dialog {
    private final TextView title;
    private final LinearLayout buttons;

    public CustomDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.toDip(16);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        // setTextSize(float) works in scaled pixels, so 16 follows the user's font scale.
        title.setTextSize(16);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(title);
        root.addView(buttons);
        setContentView(root);
    }

    public CustomDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CustomDialog addButton(String text, final View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        int pad = Util.toDip(12);
        button.setPadding(pad, pad, pad, pad);
        // Dismissal comes first, so the dialog is already closing when the listener runs; a null
        // listener only closes it.
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onClick(v);
        });
        buttons.addView(button);
        return this;
    }
}
