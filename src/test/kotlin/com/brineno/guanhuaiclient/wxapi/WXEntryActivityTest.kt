/*
 * Robolectric tests of the WeChat callback screens, sending each response the way WeChat does.
 * fromWeChat packs a response into a bundle with the token key and sends it through MMessageActV2.
 * It takes the resulting intent, resolves it through the package manager, where a manifest alias
 * points to its target class, and builds that screen with the intent before idling the main
 * looper. Every EventBus post of any type is recorded. The tests check that a successful login
 * posts TencentLoginEvent and a denied one posts nothing, and that payment codes 0, -2 and -1 post
 * WxPaySuccess, WxPayCancel and WxPayFail. Each screen must finish afterward.
 */
package com.brineno.guanhuaiclient.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.brineno.guanhuaiclient.entity.TencentLoginEvent
import com.brineno.guanhuaiclient.entity.WxPayCancel
import com.brineno.guanhuaiclient.entity.WxPayFail
import com.brineno.guanhuaiclient.entity.WxPaySuccess
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** WeChat's answers reach the callback screens as WeChat sends them, through the SDK's channel. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    /**
     * Records every object posted to the default bus while the test is registered.
     */
    private val events = mutableListOf<Any>()

    @Subscribe
    fun onEvent(event: Any) {
        events.add(event)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * What WeChat does: the response in a bundle with its token, sent through MMessageActV2 (content + checksum) to
     * the app package's wxapi entry (the SDK's default when no class is named); the package manager resolves it.
     */
    private fun fromWeChat(entry: String?, resp: BaseResp): Activity {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        val args = MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            // A null entry leaves the class unnamed, so the SDK targets the package's default
            // wxapi entry.
            targetClassName = entry?.let { app.packageName + it }
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            this.bundle = bundle
        }
        // send must report success, or no intent is started to read next.
        assertTrue(MMessageActV2.send(app, args))
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(app.packageName + (entry ?: ".wxapi.WXEntryActivity"), intent.component!!.className)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // When the manifest entry is an alias, the real class is its targetActivity; otherwise it
        // is the entry's own name.
        val target = Class.forName(info.targetActivity ?: info.name).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(target, intent).setup().get()
        // Runs work the screen posted to the main looper while it handled the intent.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** utilcode's ToastUtils shows its text in a TextView of the toast's own view. */
    private fun toastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        // ShadowToast returns null text for a toast built with a custom view, so the code falls
        // back to that view's message TextView.
        return ShadowToast.getTextOfLatestToast() ?: (toast.view?.findViewById<TextView>(android.R.id.message))?.text?.toString()
    }

    @Test
    fun authResponsePostsLoginEventOnlyOnSuccess() {
        val ok = fromWeChat(null, SendAuth.Resp().apply { errCode = 0; code = "auth-code" })
        // Data-class equality compares all three fields: success, the auth code, and "3".
        assertEquals(listOf<Any>(TencentLoginEvent(true, "auth-code", "3")), events)
        assertTrue(ok is WXEntryActivity && ok.isFinishing)

        events.clear()
        // A denied login posts nothing, yet the screen still finishes.
        val denied = fromWeChat(null, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertTrue(events.isEmpty())
        assertTrue(denied.isFinishing)
    }

    @Test
    fun payResponsePostsSuccessCancelOrFail() {
        val cases = listOf(0 to WxPaySuccess::class.java, -2 to WxPayCancel::class.java, -1 to WxPayFail::class.java)
        // Only cancel and failure are checked for a toast; success has no toast check.
        val toasts = mapOf(-2 to "用户取消支付", -1 to "支付失败")
        for ((code, event) in cases) {
            events.clear()
            val activity = fromWeChat(".wxapi.WXPayEntryActivity", PayResp().apply { errCode = code })
            // Exactly one event of the expected class must be posted for each code.
            assertEquals(listOf(event), events.map { it.javaClass })
            toasts[code]?.let { assertEquals(it, toastText()) }
            assertTrue(activity is WXPayEntryActivity && activity.isFinishing)
        }
    }
}
