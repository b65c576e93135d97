/*
 * Places its children in a white FrameLayout by gravity: the back text at the start at full
 * height, the title centred over the whole bar, a horizontal row of menus at the end, and a 1 px
 * divider along the bottom. Every click, the back one included, goes through click(). click()
 * passes a menu id and the clicked view to whatever listener is set at that moment, so the
 * listener may be set after menus are added.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/** The modules' action bar: a back button on the left, a centred title, menus on the right, a divider below. */
public class SimpleActionBar extends FrameLayout {
    /** Menu id of the back button. */
    public static final int LEFT_MENU = -1;

    public interface OnMenuClickListener {
        void onMenuClick(int mid, View v);
    }

    private final TextView title;
    private final TextView back;
    private final LinearLayout menus;
    private final View divider;
    private OnMenuClickListener listener;

    public SimpleActionBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        back = new TextView(context);
        back.setText("返回");
        back.setGravity(Gravity.CENTER);
        back.setPadding(Util.toDip(15), 0, Util.toDip(15), 0);
        // The back text reports LEFT_MENU, so a menu added with id -1 cannot be told apart from
        // it.
        back.setOnClickListener(v -> click(LEFT_MENU, v));
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        // Because it is centred on the bar's full width, a long title can overlap the back text or
        // the menus.
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        menus = new LinearLayout(context);
        addView(menus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        divider = new View(context);
        divider.setBackgroundColor(0xffdddddd);
        // The height of 1 is in pixels, not dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    private void click(int mid, View v) {
        if (listener != null) listener.onMenuClick(mid, v);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void hideLeftMenu() {
        back.setVisibility(GONE);
    }

    public void addMenu(final int mid, View view) {
        // This replaces any click listener the caller set on view. Each new menu goes to the right
        // of the earlier ones, at the bar's full height.
        view.setOnClickListener(v -> click(mid, v));
        menus.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
