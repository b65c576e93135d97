/*
 * Robolectric tests of ServiceItemEntity.jump and jump1, which start WeChat mini programs or
 * ARouter routes depending on the item. A ContentProvider registered under the SDK's authority
 * records each mini-program launch query in a shared list. The second test registers route paths
 * to local Activity classes and switches the login state, then reads the class name of each
 * started intent. It also checks which items open the web screen with their title and URL, and
 * which items start nothing.
 */
package com.brineno.guanhuaiclient.entity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.dalrotia.client.ext.LOGIN_PATH
import com.dalrotia.client.util.LoginUtils
import com.dalrotia.client.util.installWeChat
import com.dalrotia.client.util.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Service items launch WeChat mini programs or route, as the service list's Activity calls them. */
@RunWith(RobolectricTestRunner::class)
class ServiceItemEntityTest {
    /** WeChat's side of a mini program launch: the SDK queries WeChat's provider with the program's fields. */
    class WeChatProvider : ContentProvider() {
        /**
         * Returning true lets Robolectric treat the provider as ready.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? {
            // Records the selection arguments of each launch query; the test reads positions 1 and
            // 3.
            if (uri.lastPathSegment == "launchWXMiniprogram") launched.add(args!!.toList())
            // A null cursor is enough, since only the arguments matter.
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Stand-in destinations of the routes, which lead to screens outside this app. */
    class Login : Activity()
    class LosePublish : Activity()
    class DistributeNews : Activity()
    class ServiceWeb : Activity()

    companion object {
        /**
         * The list lives in a companion because Robolectric creates the provider instance itself.
         * The test clears it before use because it outlives each test.
         */
        val launched = mutableListOf<List<String>>()
    }

    /**
     * A plain Activity serves as the context the items launch from.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun jumpLaunchesTheMiniProgramsThroughWeChat() {
        installWeChat()
        launched.clear()
        // The provider must be registered under this authority, because that is the one the launch
        // query goes to.
        Robolectric.setupContentProvider(WeChatProvider::class.java, "com.tencent.mm.sdk.comm.provider")
        ServiceItemEntity("预约挂号", "", "").jump(activity)
        ServiceItemEntity("智慧医疗", "", "").jump(activity)
        // Each name launches its own mini program, and position 3 is "0" for both launches.
        assertEquals(listOf("YOUR_MINI_PROGRAM_ID_1", "YOUR_MINI_PROGRAM_ID_2"), launched.map { it[1] })
        assertEquals(listOf("0", "0"), launched.map { it[3] })
    }

    @Test
    fun jumpAndJump1RouteByNameTypeAndLogin() {
        for ((path, type) in listOf(LOGIN_PATH to Login::class.java, "/MODULE_MAIN/NewLosePublishActivity" to LosePublish::class.java,
            "/MODULE_SERVICE/DistributeNewsActivity" to DistributeNews::class.java, "/MODULE_SERVICE/ServiceWebActivity" to ServiceWeb::class.java)) {
            // The group is the first path segment. For example,
            // "/MODULE_SERVICE/DistributeNewsActivity".split("/") gives ["", "MODULE_SERVICE",
            // "DistributeNewsActivity"], so the group is "MODULE_SERVICE".
            ARouter.getInstance().addRouteGroup { it[path] = RouteMeta.build(RouteType.ACTIVITY, type, path, path.split("/")[1], -1, Int.MIN_VALUE) }
        }
        fun routed(item: ServiceItemEntity, jump1: Boolean = false): String {
            if (jump1) item.jump1(activity) else item.jump(activity)
            return nextStarted().component!!.className
        }
        // With login(""), each login-gated item opens the login route. After login("a-token"), the
        // same items reach their own screens.
        LoginUtils.login("")
        assertEquals(Login::class.java.name, routed(ServiceItemEntity("遗失刊登", "", "")))
        assertEquals(Login::class.java.name, routed(ServiceItemEntity("投稿", "", "")))
        assertEquals(Login::class.java.name, routed(ServiceItemEntity("遗失", "", "yishikandeng", "U2"), true))
        LoginUtils.login("a-token")
        assertEquals(LosePublish::class.java.name, routed(ServiceItemEntity("遗失刊登", "", "")))
        assertEquals(DistributeNews::class.java.name, routed(ServiceItemEntity("投稿", "", "")))
        assertEquals(LosePublish::class.java.name, routed(ServiceItemEntity("遗失", "", "yishikandeng", "U2"), true))

        for ((item, jump1) in listOf(ServiceItemEntity("办事指南", "", "https://gov.example/guide") to false,
            ServiceItemEntity("办事指南", "", "HTTPS://gov.example/guide", "U2") to true)) {
            if (jump1) item.jump1(activity) else item.jump(activity)
            val web = nextStarted()
            assertEquals(ServiceWeb::class.java.name, web.component!!.className)
            assertEquals("办事指南", web.getStringExtra("title"))
            assertEquals(item.jumpUrl, web.getStringExtra("url"))
        }
        // Three cases start nothing through jump1: the type "U1", no type given, and a non-URL
        // jumpUrl with "U2".
        ServiceItemEntity("办事指南", "", "https://gov.example/guide", "U1").jump1(activity)
        ServiceItemEntity("办事指南", "", "https://gov.example/guide").jump1(activity)
        ServiceItemEntity("办事指南", "", "other", "U2").jump1(activity)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
