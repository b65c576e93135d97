package com.brineno.guanhuaiclient.entity

/** One image item of an image set: the form's tag, its text and the uploaded image's url. */
data class ImgListItem(val tag: Int, var intro: String = "", var imgUrl: String = "")

/** A file picked in SelectImageLayoutNoUCropNew. */
data class SelectImageEntity(val path: String, val isVideo: Boolean)
