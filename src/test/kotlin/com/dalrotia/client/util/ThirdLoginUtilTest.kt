/*
 * Tests ThirdLoginUtil's WeChat sign-in, link and picture sharing and its bitmap encoding from a
 * Robolectric Activity, with a StubServer started for each test and its address put in a system
 * property. The SDK's outgoing requests are caught as started-activity intents. installWeChat
 * first registers a package that carries the signature read from the SDK, nextStarted idles the
 * main looper and polls for the intent, and sent decodes its extras back into a
 * SendMessageToWX.Req. LocalNetwork makes utilcode's network check pass, and work on other threads
 * is awaited by polling with 20-second deadlines.
 */
package com.dalrotia.client.util

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.dalrotia.client.http.RetrofitClient
import com.dalrotia.client.ui.module_province.cb.sh.PublishMainPresenter
import com.dalrotia.stub.StubServer
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.zenbefen.android.factory.base.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** Puts WeChat (its package with the signature the SDK checks) into the package manager. */
internal fun installWeChat() {
    // Reads the SDK's private static signature constant by reflection, so the installed package
    // carries exactly the value the SDK compares against.
    val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        .apply { isAccessible = true }.get(null) as String
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        // PackageInfo.signatures is deprecated since API 28 in favour of signingInfo, but it is
        // the field set here.
        @Suppress("DEPRECATION")
        signatures = arrayOf(Signature(signature))
    })
}

/** The next Activity intent the app started (what reaches WeChat), waiting up to 20 s for it. */
internal fun nextStarted(): Intent {
    // The deadline is wall-clock time, so the loop also waits for work on other threads, not only
    // for main-looper tasks.
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric removes the intent it returns here, so each call hands back a different
        // started activity, oldest first.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
        // Past the deadline, check throws IllegalStateException with "nothing started", which
        // fails the test.
        check(System.currentTimeMillis() < end) { "nothing started" }
        Thread.sleep(20)
    }
}

/** utilcode probes the network by pinging a public address; on this machine the server is local. */
@Implements(NetworkUtils::class)
class LocalNetwork {
    companion object {
        @JvmStatic
        @Implementation
        fun isAvailable() = true
    }
}

/** The login and share helpers, called from an Activity, against WeChat's SDK and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [LocalNetwork::class], instrumentedPackages = ["com.blankj.utilcode.util"])
class ThirdLoginUtilTest {
    private lateinit var server: StubServer
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StubServer.start(0)
        // The property is set before the Activity is built and is cleared in stop, so no server
        // address outlives the test.
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.url())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() {
        // No trampoline scheduler is installed here, unlike PublishRun, which is why the tests
        // poll with deadlines instead of expecting results in line.
        server.stop()
        System.clearProperty(BaseApplication.SERVER_PROPERTY)
    }

    /**
     * Each call takes one intent, so a call after each share pairs the two one to one.
     */
    private fun sent(): SendMessageToWX.Req = SendMessageToWX.Req().apply { fromBundle(nextStarted().extras) }

    /** The pixel in the middle of a JPEG thumbnail, and its size. */
    private fun thumb(data: ByteArray): Triple<Int, Int, Int> {
        val bmp = BitmapFactory.decodeByteArray(data, 0, data.size)
        // For a 300×300 thumbnail the pixel read is (150, 150).
        return Triple(bmp.width, bmp.height, bmp.getPixel(bmp.width / 2, bmp.height / 2))
    }

    @Test
    fun wxLoginToastsWithoutWeChatAndAsksForUserInfoWithIt() {
        ThirdLoginUtil.wxLogin(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast()
        // Reads the text from the toast view's message TextView when there is one, otherwise from
        // ShadowToast's recorded text.
        assertEquals("未安装微信客户端", toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // The same call is repeated once WeChat is installed; this time it must launch it with an
        // authorization request.
        installWeChat()
        ThirdLoginUtil.wxLogin(activity)
        val intent = nextStarted()
        assertEquals("com.tencent.mm", intent.component?.packageName)
        assertEquals("snsapi_userinfo", SendAuth.Req().apply { fromBundle(intent.extras) }.scope)
    }

    @Test
    fun sharesPageToFriendAndTimelineAndServerCountsTheShares() {
        installWeChat()
        // blockingFirst waits for the stub server's answer on this thread; the login ties the
        // share count checked at the end to the user stored under APP_ID.
        val token = RetrofitClient.getApiService().getLoginToken(mapOf("appId" to PublishMainPresenter.APP_ID)).blockingFirst().token
        LoginUtils.login(token)
        val cover = server.url() + "files/cover.png"

        ThirdLoginUtil.share2Friend(activity, "标题", "https://news.example/1", cover)
        // The intent is read straight after each share so the friend and timeline requests cannot
        // be swapped.
        val friend = sent()
        ThirdLoginUtil.share2TimeLine(activity, "标题2", "https://news.example/2", cover)
        val timeline = sent()

        // Kotlin destructures a List through component1 to component4, but the elements are typed
        // Any, hence the cast of req below.
        for ((req, scene, title, url) in listOf(
            listOf(friend, SendMessageToWX.Req.WXSceneSession, "标题", "https://news.example/1"),
            listOf(timeline, SendMessageToWX.Req.WXSceneTimeline, "标题2", "https://news.example/2"))) {
            req as SendMessageToWX.Req
            assertEquals(scene, req.scene)
            assertEquals(title, req.message.title)
            assertEquals(AppInfoUtils.getShareWord(), req.message.description)
            assertEquals(url, (req.message.mediaObject as WXWebpageObject).webpageUrl)
            val (_, _, pixel) = thumb(req.message.thumbData)
            // Green high and blue low marks the served cover; the fallback logo in the next test
            // is blue instead.
            assertTrue("the served cover is the thumbnail", Color.green(pixel) > 120 && Color.blue(pixel) < 120)
        }
        // The !! fails the test at once if the server holds no user under APP_ID.
        val user = server.publish.users[PublishMainPresenter.APP_ID]!!
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s, because the count reaches the server on another thread after the
        // shares.
        while (user.get("shareCount")?.asInt != 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(2, user.get("shareCount")?.asInt)
    }

    @Test
    fun appLogoIsTheThumbnailWhenTheImageFails() {
        installWeChat()
        // An image address expected to fail, so the thumbnail must come from the app logo.
        ThirdLoginUtil.share2Friend(activity, "标题", "https://news.example/1", server.url() + "files/missing.png")
        val (width, height, pixel) = thumb(sent().message.thumbData)
        assertEquals(300, width)
        assertEquals(300, height)
        assertTrue("the app logo is the thumbnail", Color.blue(pixel) > 180 && Color.red(pixel) < 100)
    }

    @Test
    fun sharePicPicksSceneByIsTimeline() {
        installWeChat()
        for ((isTimeline, scene) in listOf(true to SendMessageToWX.Req.WXSceneTimeline, false to SendMessageToWX.Req.WXSceneSession)) {
            // A new blank 400×400 bitmap is passed on each round, so the rounds share no bitmap.
            ThirdLoginUtil.sharePic2TimeLine(activity, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), isTimeline)
            val req = sent()
            assertEquals(scene, req.scene)
            assertTrue(req.message.mediaObject is WXImageObject)
        }
    }

    @Test
    fun bmpToByteArrayCropsTheTopSquareIntoAJpeg() {
        val bmp = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888)
        // After the clip only rows 300 to 499 turn red, so the top 300×300 square stays green.
        Canvas(bmp).apply { drawColor(Color.GREEN); clipRect(0, 300, 300, 500); drawColor(Color.RED) }
        val data = ThirdLoginUtil.bmpToByteArray(bmp, true)
        // A JPEG stream starts with the bytes FF D8.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), data.take(2))
        val jpeg = BitmapFactory.decodeByteArray(data, 0, data.size)
        assertEquals(300, jpeg.width)
        assertEquals(300, jpeg.height)
        // Row 295 is just above the red band: a top crop leaves it green, while a centre crop
        // (rows 100 to 399) would map it to row 395, which is red. The tolerances allow for JPEG
        // loss.
        assertTrue(Color.green(jpeg.getPixel(150, 295)) > 200 && Color.red(jpeg.getPixel(150, 295)) < 60)
        // Passing true for the second argument must leave the source bitmap recycled.
        assertTrue(bmp.isRecycled)
    }
}
