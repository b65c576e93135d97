// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (not served): the answer of a QQ call, with the one
// member the app and the Tencent stand-in call.
package com.tencent.tauth;

public interface IUiListener {
    void onError(UiError error);
}
