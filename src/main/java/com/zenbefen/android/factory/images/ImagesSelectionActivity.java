/*
 * Lists the device's images, newest first, as a multiple-choice list and caps how many can be
 * checked at the max from the launching extras. The done menu item copies the checked paths into
 * Bimp.selected, posts a copy of them as an event under the caller's sign, and closes the screen.
 * Each instance adds itself to choicePicsList in onCreate and removes itself in onDestroy, so the
 * list holds only pickers that have not been destroyed.
 */
package com.zenbefen.android.factory.images;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery picker: the device's images, up to camera_image_max_num of them; "完成" posts the
 * picked paths (Bimp.imageSelectedAction) and closes.
 */
public class ImagesSelectionActivity extends BaseSimpleActivity {
    /** Open pickers, so that a sender can close them. */
    public static final List<ImagesSelectionActivity> choicePicsList = new ArrayList<>();
    /**
     * Menu id of the done item, matched in onMenuClick.
     */
    private static final int DONE = 1;

    /**
     * Image file paths in list order; a list position indexes this list, which is how checked
     * positions map back to paths.
     */
    private final List<String> paths = new ArrayList<>();
    private ListView list;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choicePicsList.add(this);
        // Without the extra the limit is 9.
        max = bundle.getInt(CameraConfig.camera_image_max_num, 9);
        actionBar.setTitle("选择图片");
        TextView done = new TextView(this);
        done.setText("完成");
        done.setGravity(Gravity.CENTER);
        done.setTextColor(bundle.getInt(CameraConfig.camera_button_color, 0xff00aa00));
        done.setPadding(30, 0, 30, 0);
        actionBar.addMenu(DONE, done);
        // Only the DATA column (the file path) is read, so getString(0) gets it; DATE_ADDED DESC
        // puts the newest first. A null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        // The list checks the row before this runs, so a count above max means this tap went one
        // past the limit, and unchecking it keeps the count at max. With max 9, tapping a tenth
        // row unchecks it and shows a toast naming the limit.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
                CustomToast.showToast(this, "最多选择" + max + "张图片", 0);
            }
        });
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(actionBar, -1, Util.toDip(48));
        column.addView(list, -1, -1);
        setContentView(column);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        if (mid == DONE) {
            // Bimp.selected is shared static state, so it is cleared first or earlier picks would
            // stay in it.
            Bimp.clearContainer();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) Bimp.selected.add(paths.get(i));
            }
            // A copy is posted so subscribers hold a list that a later clear of Bimp.selected does
            // not empty.
            EventUtil.getInstance().post(sign, Bimp.imageSelectedAction, new ArrayList<>(Bimp.selected));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        choicePicsList.remove(this);
    }
}
