package com.zenbefen.android.factory.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataConvertUtil {
    /** Formats a time in milliseconds with the given pattern, in the device's time zone. */
    public static String timestampToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
