/*
 * Receives WeChat payment results and forwards them over the default EventBus: onCreate passes the
 * launching intent to the SDK, which calls onResp, and the activity closes once the outcome is
 * posted.
 */
package com.brineno.guanhuaiclient.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.brineno.guanhuaiclient.entity.WxPayCancel
import com.brineno.guanhuaiclient.entity.WxPayFail
import com.brineno.guanhuaiclient.entity.WxPaySuccess
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调
 */
class WXPayEntryActivity():AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(intent, this)
    }
    override fun onReq(req: BaseReq?) {}
    override fun onResp(resp: BaseResp) {
        // ERR_OK posts WxPaySuccess with no toast; ERR_USER_CANCEL toasts and posts WxPayCancel;
        // every other code, such as a denial or send failure, toasts and posts WxPayFail.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WxPaySuccess())
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showShort("用户取消支付")
            EventBus.getDefault().post(WxPayCancel())
        } else {
            ToastUtils.showShort("支付失败")
            EventBus.getDefault().post(WxPayFail())
        }
        // Called after each of the three branches, so the activity never lingers after a response.
        finish()
    }
}
