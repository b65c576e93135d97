/*
 * Relays the outcome of a request that returns SuccessData to PublishHomePresenter: errors go to
 * showError, while success restores the content view and passes the data to the attached view's
 * getLoginTokenSuccess, if a view is present.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.SuccessData
import com.dalrotia.client.http.exception.ApiException
import com.dalrotia.client.net.ApiCallBack

class AuthenticationCallback(private val presenter: PublishHomePresenter) :
    ApiCallBack<SuccessData>() {
    override fun onError(exception: ApiException?) {
        presenter.showError(exception)
    }

    override fun onSuccess(data: SuccessData) {
        presenter.showContent()
        presenter.mView?.getLoginTokenSuccess(data)
    }

    override fun finished(isFinished: Boolean) {

    }
}
