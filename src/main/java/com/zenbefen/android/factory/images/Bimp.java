package com.zenbefen.android.factory.images;

import java.util.ArrayList;
import java.util.List;

/** The images picked in ImagesSelectionActivity; the pick is posted as an event under imageSelectedAction. */
public class Bimp {
    public static final String imageSelectedAction = "images_selected";
    public static final List<String> selected = new ArrayList<>();

    public static void clearContainer() {
        selected.clear();
    }
}
