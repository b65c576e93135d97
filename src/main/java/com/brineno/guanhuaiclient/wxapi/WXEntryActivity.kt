/*
 * Receives WeChat SDK callbacks for this app: onCreate hands the launching intent to the SDK,
 * which calls back onResp, and the activity then finishes.
 */
package com.brineno.guanhuaiclient.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brineno.guanhuaiclient.entity.TencentLoginEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity :AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}
    override fun onResp(resp: BaseResp) {
        // Only a successful auth response is forwarded, as a TencentLoginEvent carrying the auth
        // code and the tag 3; denied or cancelled logins post nothing.
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(TencentLoginEvent(true, resp.code,"3"))
            }
        }
        if (resp is SendMessageToWX.Resp) {
            // 分享返回的事件
        }
        // Runs for every response type, so the activity closes after any result.
        finish()
    }
}
