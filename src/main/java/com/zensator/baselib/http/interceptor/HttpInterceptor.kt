package com.zensator.baselib.http.interceptor

import com.zensator.baselib.utils.LogUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class HttpInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response = try {
            // If the first attempt throws, it is logged; a GET is sent once more and any other
            // method's exception propagates, as does one from that second attempt.
            chain.proceed(request)
        } catch (e: Exception) {
            LogUtils.e("HttpInterceptor", "error:" + e.message)
            if (request.method != "GET") throw e
            return chain.proceed(request)
        }

        val responseBody = response.body
        val source = responseBody?.source()
        // Buffers the whole body, up to Int.MAX_VALUE bytes, so it can be read without consuming
        // it.
        source?.request(Int.MAX_VALUE.toLong())
        val buffer = source?.buffer()
        val bodyStr = buffer?.snapshot()?.utf8()
        // If there is no body or any read step yields null, the rebuilt response has a null body.
        val responseString = if (source != null && buffer != null && bodyStr != null) {
            bodyStr
        } else null

        // The replacement body has no content type. The response headers are left as they were.
        val newResponseBody = responseString?.toResponseBody(null)

        return response.newBuilder()
            .body(newResponseBody)
            .build()
    }
}
