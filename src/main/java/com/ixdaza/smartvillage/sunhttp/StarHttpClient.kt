/*
 * Caches one Retrofit service and the base URL it was built on; each call reads the current server
 * path and rebuilds only when it differs, always on the same OkHttpClient.
 */
package com.ixdaza.smartvillage.sunhttp

import com.ixdaza.smartvillage.MainApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

/**
 * The Retrofit service of YeZhuAppClient, on the server path of MainApplication; built again when
 * that path changes.
 */
object StarHttpClient {
    private val client = OkHttpClient()
    private var baseUrl: String? = null
    private var api: StarRetrofitAPI? = null

    /**
     * Synchronized so two threads cannot build the service twice or see the service and baseUrl
     * out of step.
     */
    @JvmStatic
    @Synchronized
    fun getStarRetrofitInstance(): StarRetrofitAPI {
        // Falls back to MyUrlUtil.BASE_URL when there is no app context or server path; Retrofit
        // requires a base URL ending in a slash, so one is added when absent.
        var base = MainApplication.getAppContext()?.serverFullPath ?: MyUrlUtil.BASE_URL
        if (!base.endsWith("/")) base += "/"
        if (api == null || base != baseUrl) {
            api = Retrofit.Builder().baseUrl(base).client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(StarRetrofitAPI::class.java)
            baseUrl = base
        }
        return api!!
    }
}
