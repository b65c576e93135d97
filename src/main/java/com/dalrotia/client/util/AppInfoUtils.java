package com.dalrotia.client.util;

/** App-wide settings of the lists. */
public class AppInfoUtils {
    /** Rows per page of every paged list. */
    public static int getAppPageSize() {
        return 20;
    }
}
