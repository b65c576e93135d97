/*
 * Keeps one ApiService built on the server URL from BaseApplication.getServerUrl(). Whenever that
 * URL differs from the one last used, it rebuilds the service with a new OkHttpClient, a Gson
 * converter and an RxJava2 adapter. getApiService is synchronized, so concurrent callers never
 * build two services at once.
 */
package com.dalrotia.client.http;

import com.zenbefen.android.factory.base.BaseApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit service on the app's server (BaseApplication.getServerUrl()); rebuilt when that setting changes. */
public class RetrofitClient {
    private static String baseUrl;
    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        String url = BaseApplication.getServerUrl();
        if (apiService == null || !url.equals(baseUrl)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            // Recorded only after the build succeeds, so a URL that Retrofit rejects leaves the
            // previous service and URL in place.
            baseUrl = url;
        }
        return apiService;
    }
}
