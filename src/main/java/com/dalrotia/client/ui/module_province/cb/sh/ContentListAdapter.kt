package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.chad.library.adapter.base.module.LoadMoreModule
import com.dalrotia.client.R
import com.dalrotia.client.databinding.ItemReviewNewsBinding
import com.dalrotia.client.ui.UiWidgetFactory
import com.dalrotia.client.util.AppInfoUtils
import com.dalrotia.client.widget.recyclerview.BindingQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The rows of the audit and all-published lists, drawn by UiWidgetFactory like the home list. */
class ContentListAdapter : BindingQuickAdapter<BaseWidgetData, ItemReviewNewsBinding>(), LoadMoreModule {
    override fun convert(holder: BindingHolder<ItemReviewNewsBinding>, item: BaseWidgetData) {
        holder.binding.selectIcon.visibility = android.view.View.GONE
        holder.binding.viewItem.removeAllViews()
        UiWidgetFactory.getUiWidget(context, item, null)?.let { holder.binding.viewItem.addView(it) }
    }

    /** Shows one page: a first page replaces the rows, a later one adds them; a short page ends load more. */
    fun showPage(srl: SmartRefreshLayout, data: ArrayList<BaseWidgetData>, isLoadMore: Boolean) {
        if (!isLoadMore && data.isEmpty()) setEmptyView(R.layout._loading_store_help_layout_empty)
        if (isLoadMore) addData(data) else setList(data)
        if (isLoadMore) srl.finishLoadMore() else srl.finishRefresh()
        if (data.size < AppInfoUtils.getAppPageSize()) srl.finishLoadMoreWithNoMoreData()
    }
}
