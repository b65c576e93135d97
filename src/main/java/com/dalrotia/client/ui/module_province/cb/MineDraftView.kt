package com.dalrotia.client.ui.module_province.cb

import com.brineno.guanhuaiclient.entity.BaseWidgetData

interface MineDraftView {
    fun getMyListSuccess(data: ArrayList<BaseWidgetData>, isLoadMore: Boolean)
}
