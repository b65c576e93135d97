package com.dalrotia.client.ui.widgets

/** The content types of the server's dataObjId. */
enum class DataObjectId(val value: Int, val label: String) {
    TYPE_ARTICLE(1, "图文"),
    TYPE_PIC_SET(2, "图集"),
    TYPE_VIDEO(3, "视频"),
    TYPE_AUDIO(4, "音频");

    companion object {
        fun of(value: Int) = values().firstOrNull { it.value == value }
    }
}
