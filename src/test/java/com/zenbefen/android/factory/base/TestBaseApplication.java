package com.zenbefen.android.factory.base;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Robolectric uses this instead of BaseApplication (its "Test" + application-class-name rule), in the tests and in
 * README's start command. Robolectric keeps one class loader for many tests, so ARouter's statics outlive each
 * test's Application. Outside debug mode ARouter.destroy() only logs that it can't and clears ARouter's own init
 * flag; that is enough for ARouter.init to run again and bind navigation to this Application, whose started
 * activities the tests read. Without it, every test after the first starts its activities on the first one.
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
