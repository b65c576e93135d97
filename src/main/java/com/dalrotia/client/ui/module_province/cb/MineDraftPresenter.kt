/*
 * Requests pages of content from the given base URL and passes the results to MineDraftView. A
 * page counter shared across calls is reset on refresh and increased after each success, so the
 * next load-more asks for the following page.
 */
package com.dalrotia.client.ui.module_province.cb

import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.dalrotia.client.base.BasePresenter
import com.dalrotia.client.http.exception.ApiException
import com.dalrotia.client.http.transformer.RxScheduler
import com.dalrotia.client.net.ApiCallBack

/**
 *
 *  Describe：草稿箱
 *
 */
class MineDraftPresenter : BasePresenter<MineDraftView>() {
  /**
   * Index of the next page to request, starting at 0.
   */
  private  var page: Int = 0
  fun getMyListByDetails(cbToken:String, appId:String, url:String, officialId:Int, isLoadMore: Boolean = false) {
    data class Param(
      val createId:Int,
      val appId:String,
      val contStatus:String,
      val contTypeId:String,
      val title:String,
      val articleDetails:String,
      val cpName:String,
      val dataObjId:Int,
    )
    if (!isLoadMore) page = 0
    // officialId is sent as createId; every other field except appId is a fixed constant.
    val params = Param(officialId,appId,"0","","","","",1)
    getApiService()
      .getMyListByDetails(cbToken,appId,url+"/api/product/cmsContent/getMyListByDetails", page, body = params)
      .doOnSubscribe { disposable ->
        this.addDisposable(disposable)
      }
      .compose(RxScheduler.sync())
      .subscribe(object : ApiCallBack<ArrayList<BaseWidgetData>>() {
        // The page only moves forward on success, so a failed load-more asks for the same page
        // again. For example, a refresh requests page 0, which leaves the counter at 1 for the
        // next load-more.
        override fun onSuccess(mData: ArrayList<BaseWidgetData>) {
          // 下次加载更多请求下一页
          page++
          mData.forEach {
            // Every returned item is flagged with setReview(true) before the view receives it.
            it.setReview(true)
          }
          mView?.getMyListSuccess(mData,isLoadMore)
        }

        override fun onError(exception: ApiException) {
          // isLoadMore is passed along so the view closes the matching indicator.
          mView?.getMyListFail(exception.message, isLoadMore)
        }

        override fun finished(isFinished: Boolean) {

        }
      })

  }
}
