package com.dalrotia.client.ui.module_province.cb

import com.brineno.guanhuaiclient.entity.BaseWidgetData

interface MineDraftView {
    fun getMyListSuccess(data: ArrayList<BaseWidgetData>, isLoadMore: Boolean)
    /** The request failed: close the loading dialog and the refresh or load more, and show message. */
    fun getMyListFail(message: String?, isLoadMore: Boolean)
}
