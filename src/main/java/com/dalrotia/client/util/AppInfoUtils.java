package com.dalrotia.client.util;

import com.blankj.utilcode.util.StringUtils;
import com.dalrotia.client.R;

/** App-wide settings of the lists. */
public class AppInfoUtils {
    /** Rows per page of every paged list. */
    public static int getAppPageSize() {
        return 20;
    }

    /** The line under the title of a shared page. */
    public static String getShareWord() {
        return StringUtils.getString(R.string.share_word);
    }
}
