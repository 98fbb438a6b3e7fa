/*
 * Adds an Authorization header to each outgoing request when AppPrefs holds a token, sending the
 * token verbatim with no scheme prefix. Otherwise the request goes out unchanged.
 */
package com.zensator.baselib.http.interceptor

import com.zensator.config.AppPrefs
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        AppPrefs.instance.getToken2()?.let { token ->
            builder.addHeader("Authorization", token)
        }
        return chain.proceed(builder.build())
    }
}
