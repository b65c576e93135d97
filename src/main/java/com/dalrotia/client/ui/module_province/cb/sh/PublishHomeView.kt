/*
 * Answers from PublishHomePresenter: the current user, and each content page flagged as refresh or
 * load more.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.brineno.guanhuaiclient.entity.CurrentUserInfoResponse

interface PublishHomeView {
    fun getCurrentUserInfoSuccess(data: CurrentUserInfoResponse)

    fun getApproveListSuccess(data: ArrayList<BaseWidgetData>, isLoadMore: Boolean)
}
