package com.dalrotia.client.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.dalrotia.client.R
import com.dalrotia.client.other.GlideEngine

/** A list row of one content item: title, type, audit status (review items) and time, cover on the right. */
open class NewsNormalTitleWidget(context: Context, item: BaseWidgetData, type: DataObjectId) : LinearLayout(context) {
    init {
        orientation = HORIZONTAL
        val padding = SizeUtils.dp2px(12f)
        setPadding(padding, padding, padding, padding)
        LayoutInflater.from(context).inflate(R.layout.widget_news_item, this, true)
        findViewById<TextView>(R.id.widget_title)!!.text = item.concatTitle ?: item.title
        val status = if (item.isReview) item.statusFlag else null
        findViewById<TextView>(R.id.widget_meta)!!.text =
            listOfNotNull(type.label, status, item.createTime).joinToString("  ")
        val cover = item.coverImgUrl
        if (!cover.isNullOrEmpty()) {
            val image = findViewById<ImageView>(R.id.widget_cover)!!
            image.visibility = View.VISIBLE
            GlideEngine.getInstance().loadPhoto(context, cover, image)
        }
    }
}

/** A video row; the list plays nothing inline, so there is no player to reset. */
open class NewsNormalTitleVideoWidget(context: Context, item: BaseWidgetData) :
    NewsNormalTitleWidget(context, item, DataObjectId.TYPE_VIDEO) {
    fun videoReset() {}

    fun resetPlayer() {}
}

class RecommendVideoWidget(context: Context, item: BaseWidgetData) : NewsNormalTitleVideoWidget(context, item)
