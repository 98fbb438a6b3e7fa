/*
 * Serves as the base for data sources. On construction it fetches two services from
 * RetrofitManager: the track API, at a URL that ServerSettings chooses, and the main API. It also
 * wraps JSON text as request bodies.
 */
package com.zensator.baselib.http.datasource

import com.zensator.baselib.http.basic.RetrofitManager
import com.zensator.baselib.http.service.AmapApiService
import com.zensator.baselib.http.service.ApiService
import com.zensator.config.ServerSettings
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

open class BaseDataSource {

    val mAMapService =
        RetrofitManager.getService(AmapApiService::class.java, ServerSettings.url("https://tsapi.amap.com/", "/amap/"))
    @JvmField
    val mService = RetrofitManager.getService(ApiService::class.java)

    fun getMService() = mService

    fun getRequestBody(json: String): RequestBody {
        return json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
    }
}
