package com.zenbefen.android.factory.util;

public class ConvertUtils {
    /** A configuration flag: "1" or "true" (any case) is on, anything else off. */
    public static boolean toBoolean(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
