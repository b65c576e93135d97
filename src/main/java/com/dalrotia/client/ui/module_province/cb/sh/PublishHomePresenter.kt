/*
 * Fetches the current user and pages of content filtered by status for the audit and published
 * screens. page is shared by every list request of this presenter: a refresh resets it to 0 before
 * sending, and each successful answer advances it, so a load more asks for the page after the last
 * one received. Failures are swallowed, leaving the view unanswered.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.brineno.guanhuaiclient.entity.CurrentUserInfoResponse
import com.dalrotia.client.base.BasePresenter
import com.dalrotia.client.http.exception.ApiException
import com.dalrotia.client.http.transformer.RxScheduler
import com.dalrotia.client.net.ApiCallBack

/** The current user and the lists of content by status (CONT_PUBLISHED, CONT_AUDITING), paged from 0. */
class PublishHomePresenter : BasePresenter<PublishHomeView>() {
    /**
     * Next page to request; it is not advanced on failure, so a failed load more asks for the same
     * page again.
     */
    private var page = 0

    fun getCurrentUserInfo(cbToken: String) {
        getApiService()
            .getCurrentUserInfo(cbToken)
            .doOnSubscribe { addDisposable(it) }
            .compose(RxScheduler.sync())
            .subscribe(object : ApiCallBack<CurrentUserInfoResponse>() {
                override fun onSuccess(data: CurrentUserInfoResponse) {
                    mView?.getCurrentUserInfoSuccess(data)
                }

                override fun onError(exception: ApiException) {}

                override fun finished(isFinished: Boolean) {}
            })
    }

    /** The published items whose title holds [title] ("" for all); a refresh starts again at page 0. */
    fun appPageCmsContentList(cbToken: String, appId: String, title: String, isLoadMore: Boolean, contStatus: String = CONT_PUBLISHED) {
        if (!isLoadMore) page = 0
        getApiService()
            .appPageCmsContentList(cbToken, appId, page, mapOf("appId" to appId, "title" to title, "contStatus" to contStatus))
            .doOnSubscribe { addDisposable(it) }
            .compose(RxScheduler.sync())
            .subscribe(object : ApiCallBack<ArrayList<BaseWidgetData>>() {
                override fun onSuccess(data: ArrayList<BaseWidgetData>) {
                    // Advanced even for an empty page: after pages 0 and 1 arrive, the next load
                    // more sends 2.
                    page++
                    data.forEach { it.setReview(true) }
                    mView?.getApproveListSuccess(data, isLoadMore)
                }

                override fun onError(exception: ApiException) {}

                override fun finished(isFinished: Boolean) {}
            })
    }

    companion object {
        /**
         * The contStatus values sent to the server; CbFragment picks auditing or rejected from
         * these.
         */
        const val CONT_DRAFT = "0"
        const val CONT_AUDITING = "1"
        const val CONT_PUBLISHED = "2"
        const val CONT_REJECTED = "3"
    }
}
