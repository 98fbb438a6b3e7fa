package com.zensator.baselib.http.basic.config

/**
 * Throws UninitializedPropertyAccessException if HttpConfig.init() has not run yet.
 */
fun getBaseUrl(): String {
    return HttpConfig.BASE_URL
}
