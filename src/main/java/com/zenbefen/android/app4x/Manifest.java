/*
 * Declares a single permission name string as a constant on a nested class.
 */
package com.zenbefen.android.app4x;

public final class Manifest {
    public static final class permission {
        public static final String app119 = "getui.permission.GetuiService.com.hoge.android.app119";
    }
}
