/*
 * Exercises PublishMainActivity and its home and audit fragments with Robolectric, on top of
 * PublishRun, which gives each test its own StubServer and runs IO work in line. Each test
 * launches the main activity, lets login and the first loads settle, then clicks tabs and buttons
 * and checks fragments, lists, drawables, colours and started intents. Server data is changed
 * between launches to reach refused login, reloads and empty lists. The two empty Activity classes
 * are targets for ARouter routes registered by hand in one test.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalrotia.client.R
import com.dalrotia.client.ui.module_province.cb.CbFragment
import com.dalrotia.client.ui.module_province.cb.MineDraftActivity
import com.dalrotia.client.ui.module_province.cb.NewImagsActivity
import com.dalrotia.client.ui.module_province.cb.NewMediaActivity
import com.dalrotia.client.ui.module_province.cb.NewVideoActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublishMainActivityTest : PublishRun() {
    /**
     * Registered under the outbound-link and review paths so that the started intents name classes
     * the test owns.
     */
    class OutLink : Activity()
    class NewsReview : Activity()

    /**
     * Reads titles from the adapter's data, not from views, so rows that are not laid out still
     * count. Each item must be a BaseWidgetData.
     */
    private fun titles(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as BaseWidgetData).title }

    @Test
    fun loginShowsHomeAndRefusedLoginLeavesContainerEmpty() {
        val main = launchMain().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is PublishHomeFragment)

        // With the user list emptied, the next launch has no token, so the container holds no
        // fragment even after both tab clicks.
        server.publish.users.clear()
        val refused = launchMain().get()
        refused.binding.tabAudit.performClick() // no token, no fragments: the tabs do nothing
        refused.binding.tabHome.performClick()
        assertNull(refused.supportFragmentManager.findFragmentById(R.id.fl_container))
    }

    @Test
    fun tabsSwitchFragmentsIconsAndColoursAndAuditTabListsItemsInAudit() {
        val main = launchMain().get()
        val binding = main.binding
        binding.tabAudit.performClick()
        idle()
        // The audit fragment is found as the CbFragment that is visible after the tab switch.
        val audit = main.supportFragmentManager.fragments.first { it is CbFragment && it.isVisible } as CbFragment
        assertTrue(home(main).isHidden)
        // createdFromResId shows which resource each icon was last set from.
        assertEquals(R.drawable.ic_audit_selected, shadowOf(binding.ivAudit.drawable).createdFromResId)
        assertEquals(R.drawable.ic_home_normal, shadowOf(binding.ivHome.drawable).createdFromResId)
        assertEquals(main.getColor(R.color.cb_sh_green), binding.tvAudit.currentTextColor)
        assertEquals(main.getColor(R.color.text_color_primary), binding.tvHome.currentTextColor)
        assertEquals(listOf("社区运动会图集"), titles(audit.binding.rvMenu))

        binding.tabHome.performClick()
        idle()
        assertTrue(audit.isHidden && home(main).isVisible)
        assertEquals(R.drawable.ic_home_selected, shadowOf(binding.ivHome.drawable).createdFromResId)
        assertEquals(main.getColor(R.color.cb_sh_green), binding.tvHome.currentTextColor)
    }

    @Test
    fun homeShowsUserAndPublishedListReloadedOnResumeOrEmptyView() {
        val controller = launchMain()
        val home = home(controller.get())
        assertEquals("皖云编辑部", home.binding.tvUserName.text.toString())
        assertEquals(listOf("便民服务指南", "航拍：清晨的江面", "春季植树活动在城东启动"), titles(home.binding.rvPublished))

        // Both items are added with contStatus "2", the second one last. After pause and resume
        // the reloaded list shows that one first.
        for (title in listOf("更早发布", "新发布")) server.publish.addContent(101, JsonObject().apply { addProperty("title", title); addProperty("dataObjId", 1); addProperty("contStatus", "2") })
        controller.pause().resume()
        idle()
        assertEquals("新发布", titles(home.binding.rvPublished)[0])
        assertEquals(5, home.binding.rvPublished.childCount) // every row laid out, not the first load's height

        // After the first user's userId is changed to 202, a new launch gets no published rows,
        // and the list shows its empty view.
        server.publish.users.values.first().addProperty("userId", 202)
        val empty = home(launchMain().get())
        val adapter = empty.binding.rvPublished.adapter as BaseQuickAdapter<*, *>
        assertTrue(adapter.hasEmptyView())
        assertEquals(1, adapter.itemCount) // the empty view's row is drawn
    }

    @Test
    fun homeButtonsOpenTheirScreensWithExtras() {
        val main = launchMain().get()
        val home = home(main)
        home.binding.tvDraft.performClick()
        val draft = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MineDraftActivity::class.java.name, draft.component!!.className)
        // This intent's extras (baseUrl, appId, officialId, username, cbToken) are the reference
        // for the compose buttons below.
        assertEquals(server.url(), draft.getStringExtra("baseUrl"))
        assertEquals("APP_ID_PLACEHOLDER", draft.getStringExtra("appId"))
        assertEquals(101, draft.getIntExtra("officialId", 0))
        assertEquals("皖云编辑部", draft.getStringExtra("username"))
        assertTrue(draft.getStringExtra("cbToken")!!.isNotEmpty())

        val compose = listOf(home.binding.clNewMedia to NewMediaActivity::class.java,
            home.binding.clVideo to NewVideoActivity::class.java, home.binding.clAlbum to NewImagsActivity::class.java)
        for ((button, screen) in compose) {
            button.performClick()
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // Each compose screen must receive exactly the same extra keys as the draft screen.
            assertEquals(draft.extras!!.keySet(), intent.extras!!.keySet())
        }

        home.binding.tvAll.performClick()
        val all = shadowOf(main).nextStartedActivity
        // The all-published screen gets no username extra.
        assertEquals(null, all.getStringExtra("username"))
        // Built by hand from the captured intent, since the click only records the start. It loads
        // the three published titles.
        val allActivity = Robolectric.buildActivity(AllPublishActivity::class.java, all).setup().get()
        idle()
        assertEquals(3, titles(allActivity.binding.rvMenu).size)
    }

    @Test
    fun publishedRowRoutesByExtLinkThenByDataObjId() {
        // These routes map the two paths that a published row opens onto OutLink and NewsReview.
        ARouter.getInstance().addRouteGroup { it["/MODULE_MAIN/OutLinkActivity"] = RouteMeta.build(RouteType.ACTIVITY, OutLink::class.java, "/MODULE_MAIN/OutLinkActivity", "MODULE_MAIN", 0, 0) }
        ARouter.getInstance().addRouteGroup { it["/MODULE_NEWS/CommonNewsReviewActivity"] = RouteMeta.build(RouteType.ACTIVITY, NewsReview::class.java, "/MODULE_NEWS/CommonNewsReviewActivity", "MODULE_NEWS", 0, 0) }
        val main = launchMain().get()
        val list = home(main).binding.rvPublished
        // Manual layout creates the view holders that findViewHolderForAdapterPosition needs.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 3000)
        fun click(position: Int): Intent {
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<LinearLayout>(R.id.view_item)!!
            row.getChildAt(0).performClick()
            // Both kinds of row start their screen for a result with request code 4097.
            return shadowOf(main).nextStartedActivityForResult.let { assertEquals(4097, it.requestCode); it.intent }
        }
        val link = click(0) // 便民服务指南: has an extLink
        assertEquals(OutLink::class.java.name, link.component!!.className)
        assertEquals("https://app.newsportal.example/guide", link.getStringExtra("linkUrl"))
        // officialId arrives as a string on this route.
        assertEquals("101", link.getStringExtra("officialId"))
        val article = click(2) // 春季植树活动在城东启动: an article
        assertEquals(NewsReview::class.java.name, article.component!!.className)
        // The article route passes dataObjId as a string, together with the published status
        // label.
        assertEquals("1", article.getStringExtra("dataObjId"))
        assertEquals("已发布", article.getStringExtra("statusFlag"))
    }
}
