/*
 * Declares the app's HTTP calls as Retrofit methods. RetrofitClient turns this interface into an
 * implementation with a Gson converter and an RxJava2 adapter, so each method returns a cold
 * Observable: the request is sent only when someone subscribes, and the decoded body is emitted
 * once. Fixed paths are resolved against the base URL, while @Url methods take their address from
 * the caller on each call. The token and appId travel as headers, and paging goes in query
 * parameters.
 */
package com.dalrotia.client.http

import com.brineno.guanhuaiclient.entity.ArticleDetailResponse
import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.brineno.guanhuaiclient.entity.ContentInfo
import com.brineno.guanhuaiclient.entity.ContentRequest
import com.brineno.guanhuaiclient.entity.CreateProIns
import com.brineno.guanhuaiclient.entity.KeyResponse
import com.brineno.guanhuaiclient.entity.SaveOrUpdateResponse
import com.brineno.guanhuaiclient.entity.SubjectResponse
import com.brineno.guanhuaiclient.entity.SuccessData
import com.brineno.guanhuaiclient.entity.UpdateZt
import com.brineno.guanhuaiclient.entity.CurrentUserInfoResponse
import com.brineno.guanhuaiclient.entity.LoginTokenApiResponse
import com.dalrotia.client.util.AppInfoUtils
import com.dalrotia.client.util.LoginUtils
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The publishing API. Every call but the login carries the login token in the Authorization header;
 * list pages are zero-based.
 */
interface ApiService {
    /**
     * Sends no Authorization header; Gson writes the map as a flat JSON object of string pairs.
     */
    @POST("api/auth/getLoginToken")
    fun getLoginToken(@Body body: Map<String, String>): Observable<LoginTokenApiResponse>

    @GET("api/system/user/getCurrentUserInfo")
    fun getCurrentUserInfo(@Header("Authorization") token: String): Observable<CurrentUserInfoResponse>

    /**
     * Paging goes in the query string and the filter goes in the JSON body. When a Kotlin caller
     * omits pageSize, AppInfoUtils.getAppPageSize() is read at each call, while Java callers must
     * always pass it.
     */
    @POST("api/product/cmsContent/appPageCmsContentList")
    fun appPageCmsContentList(
        @Header("Authorization") token: String,
        @Header("appId") appId: String,
        @Query("pageNum") page: Int,
        @Body body: Any,
        @Query("pageSize") pageSize: Int = AppInfoUtils.getAppPageSize()
    ): Observable<ArrayList<BaseWidgetData>>

    /**
     * body comes after the defaulted pageSize, so a Kotlin caller that wants the default page size
     * has to pass body by name. url replaces the base URL when it is absolute and is resolved
     * against it when it is relative.
     */
    @POST
    fun getMyListByDetails(
        @Header("Authorization") token: String,
        @Header("appId") appId: String,
        @Url url: String,
        @Query("pageNum") page: Int,
        @Query("pageSize") pageSize: Int = AppInfoUtils.getAppPageSize(),
        @Body body: Any
    ): Observable<ArrayList<BaseWidgetData>>

    /** Grants the signed-in user the points of a share. */
    @GET("api/integral/getShareIntegral")
    fun getShareIntegral(@Header("Authorization") token: String = LoginUtils.getToken()): Observable<Any>

    // Compose screens (NewMediaPresenter): url is baseUrl + the path.
    @GET
    fun getUserPlateScopeTreeList(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String): Observable<SuccessData>

    @GET
    fun getSubjectListType(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String): Observable<SubjectResponse>

    @GET
    fun getKeyword(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String): Observable<KeyResponse>

    @POST
    fun saveKeyword(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String, @Body body: Map<String, String>): Observable<SuccessData>

    /** Stores a file in the object store; answers JSON with its "url". */
    @PUT("obs/{name}")
    fun obsUploadFile(@Path("name") name: String, @Body file: RequestBody): Observable<ResponseBody>

    @POST
    fun saveOrUpdate(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String, @Body body: ContentRequest): Observable<SaveOrUpdateResponse>

    @POST
    fun addSaveall(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String, @Body body: List<ContentInfo>): Observable<SuccessData>

    /**
     * updateZt and selfApprove carry only the token and no appId header.
     */
    @POST
    fun updateZt(@Header("Authorization") token: String, @Url url: String, @Body body: UpdateZt): Observable<SuccessData>

    @POST
    fun createProIns(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String, @Body body: CreateProIns): Observable<SuccessData>

    @POST
    fun selfApprove(@Header("Authorization") token: String, @Url url: String): Observable<SuccessData>

    @POST
    fun deleteRedis(@Header("Authorization") token: String, @Header("appId") appId: String, @Url url: String): Observable<SuccessData>

    /**
     * Uses a fixed path, with the article id in the id query parameter rather than in a
     * caller-built url.
     */
    @GET("api/product/cmsContentArticle/getArticleDetail")
    fun getArticleDetailForEdit(@Header("Authorization") token: String, @Header("appId") appId: String, @Query("id") id: String): Observable<ArticleDetailResponse>
}
