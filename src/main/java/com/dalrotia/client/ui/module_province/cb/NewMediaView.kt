package com.dalrotia.client.ui.module_province.cb

import com.brineno.guanhuaiclient.entity.KeyResponse
import com.brineno.guanhuaiclient.entity.SaveOrUpdateResponse
import com.brineno.guanhuaiclient.entity.SubjectResponse
import com.brineno.guanhuaiclient.entity.SuccessData

/** The compose screens (new media, image set, video) as NewMediaPresenter answers them. */
interface NewMediaView {
    fun getUserPlateScopeSuccess(data: SuccessData)
    fun getSubjectListSuccess(data: SubjectResponse)
    fun getKeywordSuccess(data: KeyResponse)
    /** An upload of the given type finished; data is the JSON answer, with "url". */
    fun obsUploadFile(type: Int, name: String, data: String)
    /** An upload for an image item (type is its tag) finished; data as in obsUploadFile. */
    fun obsUploadFileForBX(type: Int, name: String, data: String)
    fun saveOrUpdateSuccess(data: SaveOrUpdateResponse)
    fun addSaveallSuccess(data: SuccessData)
    fun createProInsSuccess(data: SuccessData)
    /** A request failed, or the chain ended: close the loading dialog. */
    fun dissMissLoad()
}
