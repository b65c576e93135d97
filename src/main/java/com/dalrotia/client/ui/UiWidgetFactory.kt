package com.dalrotia.client.ui

import android.content.Context
import android.view.View
import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.dalrotia.client.ui.widgets.DataObjectId
import com.dalrotia.client.ui.widgets.NewsNormalTitleVideoWidget
import com.dalrotia.client.ui.widgets.NewsNormalTitleWidget

/** Makes the list widget of a content item by its dataObjId; null for a type it does not know. */
object UiWidgetFactory {
    @JvmStatic
    fun getUiWidget(context: Context, item: BaseWidgetData, extra: Any?): View? {
        val type = DataObjectId.of(item.dataObjId) ?: return null
        return if (type == DataObjectId.TYPE_VIDEO) NewsNormalTitleVideoWidget(context, item)
        else NewsNormalTitleWidget(context, item, type)
    }
}
