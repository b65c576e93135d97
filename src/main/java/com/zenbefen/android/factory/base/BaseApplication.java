package com.zenbefen.android.factory.base;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Method;

/**
 * The app's Application: the publishing screens and the factory modules share it.
 */
public class BaseApplication extends Application {
    /** The app's one server setting: a system property naming the server, default the address the code names. */
    public static final String SERVER_PROPERTY = "app.server";
    public static final String DEFAULT_SERVER = "https://app.newsportal.example/";

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The server's base address, ending in "/". */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        registerRouteTables();
        ARouter.init(this);
    }

    /**
     * ARouter.init finds the kapt-generated route tables by scanning the APK's dex files, which a plain-Maven
     * build and Robolectric do not have: register them by name first, as ARouter's Gradle plugin does.
     */
    private void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"Root$$app", "Providers$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + table;
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                register.invoke(null, name);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
