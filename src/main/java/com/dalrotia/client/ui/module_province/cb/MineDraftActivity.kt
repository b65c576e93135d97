/*
 * Shows a pull-to-refresh, paged list of draft items whose requests go through MineDraftPresenter.
 * initView reads the connection details from the launching intent, and loadData then asks for the
 * first page. Pull-to-refresh and load-more call the presenter again with an isLoadMore flag. The
 * presenter reports back through getMyListSuccess or getMyListFail, which close the matching
 * indicator and either replace or append the adapter's rows. Each row is a widget built by
 * UiWidgetFactory and placed inside the item layout.
 */
package com.dalrotia.client.ui.module_province.cb

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.dalrotia.client.R
import com.dalrotia.client.base.BaseActivity
import com.dalrotia.client.databinding.ItemReviewNewsBinding
import com.dalrotia.client.databinding.MinewenActivityBinding
import com.dalrotia.client.ui.UiWidgetFactory
import com.dalrotia.client.ui.widgets.NewsNormalTitleVideoWidget
import com.dalrotia.client.ui.widgets.RecommendVideoWidget
import com.dalrotia.client.util.AppInfoUtils
import com.dalrotia.client.widget.recyclerview.BindingQuickAdapter
import com.dalrotia.client.widget.WatermarkDrawable

/**
 *
 *  Describe：草稿箱
 *
 */
@Route(path = "/MODULE_PROVINCE/MineDraftActivity")
class MineDraftActivity : BaseActivity<MineDraftPresenter,MinewenActivityBinding>(),MineDraftView ,OnRefreshLoadMoreListener{

  /**
   * These fields are filled from intent extras in initView and passed on every request, so they
   * must be set before loadData runs.
   */
  private var officialId = 0
  private var cbToken: String? = null
  private var title: String? = null
  private var appId: String? = ""
  private var name:String? = "皖云"
  private var baseUrl: String? = ""
  private val mAdapter = ArticleListAdapter()

  override fun initVariable() {

  }

  override fun initView() {
    val binding = getBinding()

    name = intent.getStringExtra("username")
    officialId = intent.getIntExtra("officialId", 0)
    cbToken = intent.getStringExtra("cbToken")
    baseUrl = intent.getStringExtra("baseUrl")
    appId = intent.getStringExtra("appId")
    binding.topTitle.title.text = "草稿箱"
    // The watermark is only created when the username extra is present; otherwise the list
    // background is set to null.
    val watermarkDrawable  = name?.let { WatermarkDrawable(it) }
    binding.rvMenu.background = watermarkDrawable
    // This activity is itself the listener, so pull gestures end up in onRefresh and onLoadMore.
    binding.srl.setOnRefreshLoadMoreListener(this)
    binding.rvMenu.adapter = mAdapter
    binding.topTitle.imgBack.setOnClickListener {
      finish()
    }
    binding.topTitle.proBack.setOnClickListener {
      finish()
    }
  }

  override fun loadData() {
    // The loading dialog is dismissed in both the success and the failure callbacks.
    getAsLoading().show()
    mPresenter?.getMyListByDetails(cbToken!!,appId!!,baseUrl!!,officialId,false)
  }



  override fun getMyListSuccess(data: ArrayList<BaseWidgetData>, isLoadMore: Boolean) {

      getAsLoading().dismiss()
      // The empty view is only used when a refresh returns nothing; an empty load-more page keeps
      // the rows already shown.
      if (!isLoadMore && data.isEmpty()) {
        mAdapter.setEmptyView(R.layout._loading_store_help_layout_empty)
      }

      if (isLoadMore) {
        //加载更多
        if (data.size >= AppInfoUtils.getAppPageSize()) {
          getBinding().srl.finishLoadMore()
        } else {
          getBinding().srl.finishLoadMoreWithNoMoreData()
        }
        mAdapter.addData(data)
      } else {
        //刷新
        getBinding().srl.finishRefresh()
        mAdapter.setList(data)
      }

  }

  override fun getMyListFail(message: String?, isLoadMore: Boolean) {
    getAsLoading().dismiss()
    // Passing false tells the refresh layout that the refresh or load operation failed.
    if (isLoadMore) getBinding().srl.finishLoadMore(false) else getBinding().srl.finishRefresh(false)
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
  }

  override fun onRefresh(refreshLayout: RefreshLayout) {
    // A refresh passes false, so the presenter starts again from page 0.
    mPresenter?.getMyListByDetails(cbToken!!,appId!!,baseUrl!!,officialId,false)
  }

  override fun onLoadMore(refreshLayout: RefreshLayout) {
    // Load-more relies on the presenter's page counter, which moved forward after the previous
    // success.
    mPresenter?.getMyListByDetails(cbToken!!,appId!!,baseUrl!!,officialId,true)
  }
  inner class ArticleListAdapter :
    BindingQuickAdapter<BaseWidgetData, ItemReviewNewsBinding>(),LoadMoreModule{

    var recommendVideo: RecommendVideoWidget? = null
    var videoWidget: NewsNormalTitleVideoWidget? = null
    override fun convert(holder: BindingHolder<ItemReviewNewsBinding>, item: BaseWidgetData) {
      val binding = holder.binding
      binding.selectIcon.visibility = View.GONE
      // Holders are recycled, so the previous row's widget is removed first; otherwise widgets
      // would pile up in the container.
      binding.viewItem.removeAllViews()
      val params = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
      params.topMargin = 0
      // Only the last row gets a 15dp bottom margin; with 10 items, position 9 gets it.
      params.bottomMargin = if (holder.layoutPosition == data.size - 1) SizeUtils.dp2px(15f) else 0
      val uiWidget = UiWidgetFactory.getUiWidget(context, item, null)

      // 草稿条目点击不做处理
      uiWidget!!.setOnClickListener {  }
      binding.viewItem.addView(uiWidget, params)
    }
    /**
     * Resets whichever video widgets are held; the safe calls skip any that are null.
     */
    fun onVideoReset() {
      videoWidget?.videoReset()
      videoWidget?.resetPlayer()
      recommendVideo?.videoReset()
      recommendVideo?.resetPlayer()
    }

  }

}
