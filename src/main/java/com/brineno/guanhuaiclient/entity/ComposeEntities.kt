package com.brineno.guanhuaiclient.entity

/** Starts the audit process for a saved item. */
data class CreateProIns(val processBusinessId: String, val documentHeadId: String, val tempFlag: String)

/** Puts a saved item into the topics chosen (names and ids, comma separated). */
data class UpdateZt(val contentId: Int, val typeTitle: String, val typeIds: String)

/** The answer to saveOrUpdate: the item's id and creator, and the stored item of its kind. */
data class SaveOrUpdateResponse(
    val code: Int,
    val msg: String?,
    val id: Int,
    val createBy: String?,
    val cmsContentArticleVO: ArticleCmsContentArticleVO,
    val cmsContentPhotoVO: ContentVO,
    val cmsContentVideoVO: ContentVO
)

/** A stored photo set or video, as much of it as the compose screens read. */
data class ContentVO(val id: Long, val title: String?, val createTime: String?)

data class SubjectResponse(val code: Int, val msg: String?, val rows: List<SubjectTreeNode>)

data class KeyResponse(val code: Int, val msg: String?, val rows: List<KeyInfo>)

/** An article as stored, for editing. */
data class ArticleDetailResponse(val code: Int, val msg: String?, val cmsContentArticleVO: ArticleCmsContentArticleVO?)
