package com.brineno.guanhuaiclient.entity

/** One column entry of a saved item (addSaveall): the columns chosen, the item and who made it when. */
data class ContentInfo(
    val infoId: String,
    val cmsSectionType: String,
    val cmsSectionName: String,
    val contentId: Int,
    val type: Int,
    val author: String?,
    val publishTime: String?,
    val sticky: Int,
    val contentName: String?,
    val recordTop: String,
    val recordTopLayout: String
)
