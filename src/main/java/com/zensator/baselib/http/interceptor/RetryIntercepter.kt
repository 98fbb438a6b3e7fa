/*
 * Resends the same request while the response status is outside 200–299, up to maxRetry extra
 * times. For example, maxRetry 2 allows at most three calls. Exceptions from proceed propagate
 * uncaught.
 */
package com.zensator.baselib.http.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryIntercepter(private val maxRetry: Int) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var retryNum = 0
        var request: Request = chain.request()
        var response: Response = chain.proceed(request)
        while (!response.isSuccessful && retryNum < maxRetry) {
            retryNum++
            // 释放response内存
            response.close()
            response = chain.proceed(request)
        }
        return response
    }
}
