// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (QQ sign-in and sharing, a sign-in service; the SDK is not
// served by any registry): QQ is not on this machine, so no session exists and every call answers its listener
// with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    /** The error code of every answer: QQ is not available here. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    /** The signed-in user's id: none without a session. */
    public String getOpenId() {
        return null;
    }

    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ不可用", "sign-in for app " + appId));
        return ERROR_NOT_AVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ不可用", "share for app " + appId));
    }
}
