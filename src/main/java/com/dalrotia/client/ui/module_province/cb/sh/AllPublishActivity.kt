/*
 * Reads its extras once in initVariable, then loads the first page; pull down refreshes through
 * the presenter, pull up asks it for the next page, and the adapter shows each answer.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.brineno.guanhuaiclient.entity.CurrentUserInfoResponse
import com.dalrotia.client.base.BaseActivity
import com.dalrotia.client.databinding.MinewenActivityBinding

/** All the user's published items, paged, from the extras the home screen gives (cbToken, appId). */
class AllPublishActivity : BaseActivity<PublishHomePresenter, MinewenActivityBinding>(), PublishHomeView {
    private val mAdapter = ContentListAdapter()
    private var cbToken = ""
    private var appId = ""

    override fun initVariable() {
        cbToken = intent.getStringExtra("cbToken") ?: ""
        appId = intent.getStringExtra("appId") ?: ""
    }

    override fun initView() {
        binding.topTitle.title.text = "全部发布"
        // Both back controls of the shared title bar close the screen.
        binding.topTitle.imgBack.setOnClickListener { finish() }
        binding.topTitle.proBack.setOnClickListener { finish() }
        binding.rvMenu.adapter = mAdapter
        binding.srl.setOnRefreshListener { load(false) }
        binding.srl.setOnLoadMoreListener { load(true) }
    }

    override fun loadData() = load(false)

    /**
     * No status is passed, so the presenter's default, published, applies; title "" asks for all.
     */
    private fun load(isLoadMore: Boolean) = mPresenter.appPageCmsContentList(cbToken, appId, "", isLoadMore)

    /**
     * Only list answers are used; user info is ignored.
     */
    override fun getCurrentUserInfoSuccess(data: CurrentUserInfoResponse) {}

    override fun getApproveListSuccess(data: ArrayList<BaseWidgetData>, isLoadMore: Boolean) =
        mAdapter.showPage(binding.srl, data, isLoadMore)
}
