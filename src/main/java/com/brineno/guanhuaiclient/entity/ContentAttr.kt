package com.brineno.guanhuaiclient.entity

/** The item's display attributes, sent as JSON in ContentRequest.attribute. */
data class ContentAttr(
    val mediaType: String? = null,
    val isLike: Int = 0,
    val articleViewNumDisplay: Int? = null,
    val headAdvState: Int? = null,
    val headAdvId: String? = null,
    val endAdvState: Int? = null,
    val endAdvId: String? = null,
    val articleLikeNumDisplay: Int = 0,
    val bgAudio: String? = null,
    val bgAudioName: String? = null,
    val bgAudioLoop: Boolean = false
)
