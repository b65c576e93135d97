package com.zenbefen.android.factory.variable;

/**
 * The signed-in user and the screen size, shared by the modules. Login (outside these modules) sets the user.
 */
public class Variable {
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_TOKEN = "";
    /** Screen width in pixels; BaseSimpleActivity sets it. */
    public static int WIDTH = 0;
}
