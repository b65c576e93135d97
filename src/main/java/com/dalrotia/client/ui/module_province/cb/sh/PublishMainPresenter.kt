/*
 * Fetches the publishing token for APP_ID, registering the subscription with the presenter and
 * answering on the main thread through getLoginTokenSuccess.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.LoginTokenApiResponse
import com.dalrotia.client.base.BasePresenter
import com.dalrotia.client.http.exception.ApiException
import com.dalrotia.client.http.transformer.RxScheduler
import com.dalrotia.client.net.ApiCallBack

class PublishMainPresenter : BasePresenter<PublishMainView>() {
    /** Asks the server for this app's publishing token; a failed request leaves the screen as it is. */
    fun getLoginToken() {
        getApiService()
            .getLoginToken(mapOf("appId" to APP_ID))
            .doOnSubscribe { addDisposable(it) }
            .compose(RxScheduler.sync())
            .subscribe(object : ApiCallBack<LoginTokenApiResponse>() {
                override fun onSuccess(data: LoginTokenApiResponse) {
                    mView?.getLoginTokenSuccess(data)
                }

                // The view is never told of a failure; the classified error is dropped.
                override fun onError(exception: ApiException) {}

                override fun finished(isFinished: Boolean) {}
            })
    }

    companion object {
        /**
         * Sent with the token request; CbFragment also sends it with its list requests.
         */
        const val APP_ID = "APP_ID_PLACEHOLDER"
    }
}
