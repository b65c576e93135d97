/*
 * Hands out the app's Retrofit service, asking RetrofitClient for it again on every read.
 */
package com.dalrotia.client.util

import com.dalrotia.client.http.ApiService
import com.dalrotia.client.http.RetrofitClient

object RongYunUtils {
    /** The app's Retrofit service. */
    val apiService: ApiService
        get() = RetrofitClient.getApiService()
}
