/*
 * Builds and caches Retrofit service proxies keyed by host plus interface name, creating a new
 * OkHttp client and Retrofit instance for each uncached key. The no-host overload takes the base
 * URL from HttpConfig, whose init must run first or the lateinit read throws.
 */
package com.zensator.baselib.http.basic

import com.zensator.baselib.http.basic.config.getBaseUrl
import com.zensator.baselib.http.interceptor.HeaderInterceptor
import com.zensator.baselib.http.interceptor.HttpInterceptor
import com.zensator.baselib.http.interceptor.RetryIntercepter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    private const val WRITE_TIMEOUT = 10_000L
    private const val CONNECT_TIMEOUT = 10_000L
    private const val READ_TIMEOUT = 10_000L

    private val mServiceMap = ConcurrentHashMap<String, Any>()

    /**
     * Every timeout is 10,000 ms; application interceptors run in the order added, so
     * HttpInterceptor sees each request before RetryIntercepter(3) and HeaderInterceptor do.
     */
    private fun createRetrofit(url: String): Retrofit {
        val okhttpClientBuilder = OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .addInterceptor(HttpInterceptor())
            .addInterceptor(RetryIntercepter(3))
            .addInterceptor(HeaderInterceptor())
            .retryOnConnectionFailure(true)
            .build()
        return Retrofit.Builder()
            .client(okhttpClientBuilder)
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> getService(clz: Class<T>): T {
        val baseUrl = getBaseUrl()
        return getService(clz, baseUrl)
    }

    /**
     * Services are cached in a ConcurrentHashMap keyed by host and service interface.
     */
    fun <T> getService(clz: Class<T>, host: String): T {
        var service: Any?
        val key = host + clz.name
        if (mServiceMap.containsKey(key)) {
            service = mServiceMap[key]
            // ConcurrentHashMap holds no null values, so this branch runs only if the entry
            // disappeared between the check and the read.
            if (service == null) {
                service = createRetrofit(host).create(clz)
                mServiceMap[key] = service!!
            }
        } else {
            service = createRetrofit(host).create(clz)
            mServiceMap[key] = service!!
        }
        return service as T
    }
}
