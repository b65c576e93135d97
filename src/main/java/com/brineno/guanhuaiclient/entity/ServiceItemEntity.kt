/*
 * Holds one service-menu entry (name, icon, target URL, optional jump type) and turns a tap on it
 * into navigation. jump chooses by exact name: two names launch a WeChat mini program in its
 * release build, two open login-gated ARouter pages, and any other name opens the service web page
 * with name as title and jumpUrl as url. jump1 instead chooses by jumpType and jumpUrl, and does
 * nothing unless jumpType is U2.
 */
package com.brineno.guanhuaiclient.entity

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dalrotia.client.ext.withLogin

@Deprecated("")
data class ServiceItemEntity(
    val name :String,
    val icon :String,
    val jumpUrl :String,
    val jumpType :String? = null,
){
    fun jump(context: Context) {
        // TextUtils.equals compares exactly, so a name differing only in spacing or case falls
        // through to the web-page branch.
        if (TextUtils.equals("预约挂号", name)) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID_1" // 小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            // A new API instance is created on every tap; the third argument turns on signature
            // checking.
            val api = WXAPIFactory.createWXAPI(
                context,
                "YOUR_WECHAT_APP_ID",
                true
            )
            api.sendReq(req)
        }else if (TextUtils.equals("遗失刊登", name)) {
            ARouter.getInstance().build("/MODULE_MAIN/NewLosePublishActivity").withLogin().navigation()
        }else if (TextUtils.equals("投稿", name)) {
            ARouter.getInstance().build("/MODULE_SERVICE/DistributeNewsActivity").withLogin().navigation()
        }else if (TextUtils.equals("智慧医疗", name)) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID_2" // 小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            val api = WXAPIFactory.createWXAPI(
                context,
                 "YOUR_WECHAT_APP_ID",
                true
            )
            api.sendReq(req)
        }else{
            // Fallback for every unmatched name; jumpUrl is passed on unchecked, even when empty.
            ARouter.getInstance().build("/MODULE_SERVICE/ServiceWebActivity")
                .withString("title", name)
                .withString("url", jumpUrl)
                .navigation()
        }
    }

    fun jump1(context: Context) {
        if (jumpType == "U2") {
            when {
                // The match ignores case, so HTTP and https links both open the web page; any
                // other jumpUrl except yishikandeng does nothing.
                jumpUrl.startsWith("http", true) -> {
                    ARouter.getInstance()
                        .build("/MODULE_SERVICE/ServiceWebActivity")
                        .withString("title", name)
                        .withString("url", jumpUrl)
                        .navigation()
                }
                jumpUrl == "yishikandeng" -> {
                    ARouter.getInstance().build("/MODULE_MAIN/NewLosePublishActivity").withLogin().navigation()
                }

            }
        }
    }
}
