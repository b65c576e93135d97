package com.dalrotia.client.ui.module_province.cb

import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.dalrotia.client.ui.module_province.cb.sh.PublishRun
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.dalrotia.client.widget.WatermarkDrawable

@RunWith(RobolectricTestRunner::class)
class MineDraftActivityTest : PublishRun() {
    private fun noMoreData(srl: SmartRefreshLayout) =
        SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").apply { isAccessible = true }.getBoolean(srl)

    @Test
    fun draftsPageUntilAShortPageAndRefreshStartsAgain() {
        server.publish.addContent(101, JsonObject().apply { addProperty("title", "图集草稿"); addProperty("dataObjId", 2) })
        for (i in 1..24) server.publish.addContent(101, JsonObject().apply { addProperty("title", "草稿$i"); addProperty("dataObjId", 1) })
        home(launchMain().get()).binding.tvDraft.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val drafts = Robolectric.buildActivity(MineDraftActivity::class.java, intent).setup().get()
        idle()
        val binding = drafts.binding
        val adapter = binding.rvMenu.adapter as MineDraftActivity.ArticleListAdapter
        assertTrue(binding.rvMenu.background is WatermarkDrawable)
        assertEquals(20, adapter.data.size)
        assertEquals("草稿24", adapter.data[0].title)

        binding.srl.autoLoadMore()
        idle()
        assertEquals(25, adapter.data.size)
        assertEquals("未完成的采访稿", adapter.data.last().title)
        assertTrue(noMoreData(binding.srl))
        assertTrue(adapter.data.none { it.title == "图集草稿" })

        binding.srl.autoRefresh()
        idle()
        assertEquals(20, adapter.data.size)
        assertEquals("草稿24", adapter.data[0].title)
        assertTrue(adapter.data.all(BaseWidgetData::isReview))
        assertTrue(!noMoreData(binding.srl))
    }

    @Test
    fun failedRequestClosesLoadingAndRefreshAndSaysWhy() {
        home(launchMain().get()).binding.tvDraft.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.putExtra("cbToken", "expired")
        val drafts = Robolectric.buildActivity(MineDraftActivity::class.java, intent).setup().get()
        idle()
        assertFalse(drafts.asLoading.isShowing)
        drafts.binding.srl.autoRefresh()
        idle()
        assertEquals(RefreshState.None, drafts.binding.srl.state)
        assertEquals("服务器错误(401)", ShadowToast.getTextOfLatestToast())
    }
}
