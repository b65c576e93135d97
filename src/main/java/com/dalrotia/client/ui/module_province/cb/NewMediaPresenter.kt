/*
 * Sends every compose-screen request through one helper, request, which registers the subscription
 * with the presenter, runs it on the IO scheduler and hands the answer to a view method or a
 * callback on the main thread. Most endpoint paths are joined onto a caller-given base url;
 * saveOrUpdate takes its path from the caller, while uploads and getArticleDetailForEdit use no
 * base url. Nothing here orders the save chain: each step is a separate call made by the caller.
 */
package com.dalrotia.client.ui.module_province.cb

import com.brineno.guanhuaiclient.entity.ArticleDetailResponse
import com.brineno.guanhuaiclient.entity.ContentInfo
import com.brineno.guanhuaiclient.entity.ContentRequest
import com.brineno.guanhuaiclient.entity.CreateProIns
import com.brineno.guanhuaiclient.entity.SuccessData
import com.brineno.guanhuaiclient.entity.UpdateZt
import com.dalrotia.client.base.BasePresenter
import com.dalrotia.client.http.exception.ApiException
import com.dalrotia.client.http.transformer.RxScheduler
import com.dalrotia.client.net.ApiCallBack
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * The compose screens' requests: columns, topics, keywords, uploads, and the save chain
 * saveOrUpdate, addSaveall + updateZt, then createProIns (audit), selfApprove or deleteRedis (draft).
 * A failed request closes the view's loading dialog.
 */
class NewMediaPresenter : BasePresenter<NewMediaView>() {

    fun getUserPlateScopeTreeList(baseUrl: String, cbToken: String, appId: String) =
        request(getApiService().getUserPlateScopeTreeList(cbToken, appId, url(baseUrl, "/api/product/cmsSection/getUserPlateScopeTreeList"))) {
            // The answer reaches the view only while one is attached; with mView null it is
            // dropped.
            mView?.getUserPlateScopeSuccess(it)
        }

    fun getSubjectListType(baseUrl: String, cbToken: String, appId: String) =
        request(getApiService().getSubjectListType(cbToken, appId, url(baseUrl, "/api/product/cmsSubject/getSubjectListType"))) {
            mView?.getSubjectListSuccess(it)
        }

    fun getKeyword(baseUrl: String, cbToken: String, appId: String) =
        request(getApiService().getKeyword(cbToken, appId, url(baseUrl, "/api/product/cmsKeyword/list"))) {
            mView?.getKeywordSuccess(it)
        }

    /**
     * The result goes to callback rather than the view, so the caller handles the new keyword;
     * appId is sent twice, as an argument and in the body map.
     */
    fun saveKeyword(baseUrl: String, cbToken: String, appId: String, keyName: String, callback: (SuccessData) -> Unit) =
        request(getApiService().saveKeyword(cbToken, appId, url(baseUrl, "/api/product/cmsKeyword/add"), mapOf("keyName" to keyName, "appId" to appId)), callback)

    /** Uploads file; type tells the view what the url is for. */
    fun obsUploadFile(type: Int, name: String, file: File) =
        request(upload(name, file)) { mView?.obsUploadFile(type, name, it) }

    /** Uploads an image item's file; tag names the item. */
    fun obsUploadFileForBX(tag: Int, name: String, file: File) =
        request(upload(name, file)) { mView?.obsUploadFileForBX(tag, name, it) }

    /**
     * Sends the raw bytes with a generic binary type under name and turns the response body into
     * its text, which the view receives as data.
     */
    private fun upload(name: String, file: File): Observable<String> =
        getApiService().obsUploadFile(name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull())).map { it.string() }

    /**
     * path comes from the caller, unlike every other request here.
     */
    fun saveOrUpdate(cbToken: String, appId: String, body: ContentRequest, baseUrl: String, path: String) =
        request(getApiService().saveOrUpdate(cbToken, appId, url(baseUrl, path), body)) { mView?.saveOrUpdateSuccess(it) }

    fun addSaveall(cbToken: String, appId: String, body: List<ContentInfo>, baseUrl: String) =
        request(getApiService().addSaveall(cbToken, appId, url(baseUrl, "/api/product/cmsContentsection/addSaveall"), body)) {
            mView?.addSaveallSuccess(it)
        }

    /**
     * The answer is ignored; only a failure has an effect, closing the loading dialog.
     */
    fun updateZt(cbToken: String, body: UpdateZt, baseUrl: String) =
        request(getApiService().updateZt(cbToken, url(baseUrl, "/api/product/cmsSubject/updateZt"), body)) { }

    fun createProIns(cbToken: String, appId: String, body: CreateProIns, baseUrl: String) =
        request(getApiService().createProIns(cbToken, appId, url(baseUrl, "/api/workflow/createProIns"), body)) {
            mView?.createProInsSuccess(it)
        }

    /**
     * contentId goes into the query string unencoded; the result goes to callback.
     */
    fun selfApprove(baseUrl: String, cbToken: String, contentId: String, callback: (SuccessData) -> Unit) =
        request(getApiService().selfApprove(cbToken, url(baseUrl, "/api/product/cmsContent/selfApprove?contentId=$contentId")), callback)

    /**
     * As with updateZt, success does nothing here.
     */
    fun deleteRedis(baseUrl: String, cbToken: String, appId: String, contentId: String) =
        request(getApiService().deleteRedis(cbToken, appId, url(baseUrl, "/api/product/cmsContent/deleteRedis?contentId=$contentId"))) { }

    fun getArticleDetailForEdit(id: String, cbToken: String, appId: String, callback: (ArticleDetailResponse) -> Unit) =
        request(getApiService().getArticleDetailForEdit(cbToken, appId, id), callback)

    /** baseUrl (with or without its trailing "/") joined to path. */
    private fun url(baseUrl: String, path: String) = baseUrl.trimEnd('/') + path

    /**
     * Subscriptions are handed to addDisposable before the scheduler switch. A failure's
     * ApiException is dropped after dismissing the loading dialog, so no error message reaches the
     * view.
     */
    private fun <T> request(observable: Observable<T>, onSuccess: (T) -> Unit) {
        observable
            .doOnSubscribe { addDisposable(it) }
            .compose(RxScheduler.sync())
            .subscribe(object : ApiCallBack<T>() {
                override fun onSuccess(data: T) = onSuccess(data)

                override fun onError(exception: ApiException) {
                    mView?.dissMissLoad()
                }

                // Completion and failure need nothing beyond the handlers above.
                override fun finished(isFinished: Boolean) {}
            })
    }
}
