/*
 * Lists, paged, content items of one audit status for the token given to newInstance. initVariable
 * reads the arguments before any load, and the audited flag switches the status from auditing to
 * rejected. Pull down reloads the first page and pull up asks for the next, both through the
 * presenter, which answers in getApproveListSuccess; the adapter then replaces or appends rows.
 */
package com.dalrotia.client.ui.module_province.cb

import android.os.Bundle
import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.brineno.guanhuaiclient.entity.CurrentUserInfoResponse
import com.dalrotia.client.base.BaseFragment
import com.dalrotia.client.databinding.MinewenActivityBinding
import com.dalrotia.client.ui.module_province.cb.sh.ContentListAdapter
import com.dalrotia.client.ui.module_province.cb.sh.PublishHomePresenter
import com.dalrotia.client.ui.module_province.cb.sh.PublishHomeView
import com.dalrotia.client.ui.module_province.cb.sh.PublishMainPresenter

/** The audit tab: the user's items waiting for audit (or, with audited, those rejected), paged. */
class CbFragment : BaseFragment<PublishHomePresenter, MinewenActivityBinding>(), PublishHomeView {
    private val mAdapter = ContentListAdapter()
    private var cbToken = ""
    private var contStatus = PublishHomePresenter.CONT_AUDITING

    override fun initVariable() {
        // A missing token becomes "", which is still sent with each request.
        cbToken = requireArguments().getString("cbToken") ?: ""
        if (requireArguments().getBoolean("audited")) contStatus = PublishHomePresenter.CONT_REJECTED
    }

    override fun initView() {
        binding.topTitle.title.text = "审核"
        binding.topTitle.proBack.setOnClickListener { activity?.finish() }
        binding.rvMenu.adapter = mAdapter
        binding.srl.setOnRefreshListener { load(false) }
        binding.srl.setOnLoadMoreListener { load(true) }
    }

    /**
     * The first load is a refresh, so the presenter restarts at page 0.
     */
    override fun loadData() = load(false)

    /**
     * Sends the shared PublishMainPresenter app id rather than one passed in, with an empty title
     * filter.
     */
    private fun load(isLoadMore: Boolean) =
        mPresenter.appPageCmsContentList(cbToken, PublishMainPresenter.APP_ID, "", isLoadMore, contStatus)

    /**
     * Only the list answer is used here, so user info is ignored.
     */
    override fun getCurrentUserInfoSuccess(data: CurrentUserInfoResponse) {}

    override fun getApproveListSuccess(data: ArrayList<BaseWidgetData>, isLoadMore: Boolean) =
        mAdapter.showPage(binding.srl, data, isLoadMore)

    companion object {
        fun newInstance(cbToken: String, audited: Boolean) = CbFragment().apply {
            arguments = Bundle().apply {
                putString("cbToken", cbToken)
                putBoolean("audited", audited)
            }
        }
    }
}
