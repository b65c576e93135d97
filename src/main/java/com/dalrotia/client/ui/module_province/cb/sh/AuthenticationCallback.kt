package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.SuccessData
import com.dalrotia.client.http.exception.ApiException
import com.dalrotia.client.net.ApiCallBack

/**
 * Forwards the login-token result: an error shows the error state, and success shows content
 * before handing data to the view.
 */
class AuthenticationCallback(private val presenter: PublishHomePresenter) :
    ApiCallBack<SuccessData>() {
    override fun onError(p0: ApiException?) {
        presenter.showError(p0)
    }

    override fun onSuccess(p0: SuccessData) {
        presenter.showContent()
        // If no view is attached, the result is dropped.
        presenter.mView?.getLoginTokenSuccess(p0)
    }

    override fun finished(isFinished: Boolean) {

    }
}
