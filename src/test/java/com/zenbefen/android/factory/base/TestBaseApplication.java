package com.zenbefen.android.factory.base;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Robolectric uses this instead of BaseApplication (its "Test" + application-class-name rule). Robolectric keeps
 * one class loader for many tests, so ARouter's statics outlive each test's Application: un-init it first.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException ignored) {
            // not initialised yet
        }
        super.onCreate();
    }
}
