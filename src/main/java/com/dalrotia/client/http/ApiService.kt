package com.dalrotia.client.http

import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.brineno.guanhuaiclient.entity.CurrentUserInfoResponse
import com.brineno.guanhuaiclient.entity.LoginTokenApiResponse
import com.dalrotia.client.util.AppInfoUtils
import com.dalrotia.client.util.LoginUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The publishing API. Every call but the login carries the login token in the Authorization header;
 * list pages are zero-based.
 */
interface ApiService {
    @POST("api/auth/getLoginToken")
    fun getLoginToken(@Body body: Map<String, String>): Observable<LoginTokenApiResponse>

    @GET("api/system/user/getCurrentUserInfo")
    fun getCurrentUserInfo(@Header("Authorization") token: String): Observable<CurrentUserInfoResponse>

    @POST("api/product/cmsContent/appPageCmsContentList")
    fun appPageCmsContentList(
        @Header("Authorization") token: String,
        @Header("appId") appId: String,
        @Query("pageNum") page: Int,
        @Body body: Any,
        @Query("pageSize") pageSize: Int = AppInfoUtils.getAppPageSize()
    ): Observable<ArrayList<BaseWidgetData>>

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
}
