package com.zenbefen.android.factory.constants;

/** Extras of the image picker, and the last recording's path. */
public class CameraConfig {
    public static final String camera_button_color = "camera_button_color";
    public static final String camera_image_max_num = "camera_image_max_num";
    public static String audio_url;
}
