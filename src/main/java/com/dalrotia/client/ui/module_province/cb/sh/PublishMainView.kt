/*
 * The one answer PublishMainPresenter gives: the fetched login token.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.LoginTokenApiResponse

interface PublishMainView {
    fun getLoginTokenSuccess(data: LoginTokenApiResponse)
}
