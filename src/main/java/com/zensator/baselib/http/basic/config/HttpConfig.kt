/*
 * Chooses the base URL from the AppPrefs environment flag, passes it through ServerSettings.url,
 * and exposes it via getBaseUrl; reading BASE_URL before init throws.
 */
package com.zensator.baselib.http.basic.config

import com.zensator.config.AppPrefs
import com.zensator.config.ServerSettings

object HttpConfig {
    lateinit var BASE_URL: String
    lateinit var OSS_URL: String

    fun init() {
        BASE_URL = if (AppPrefs.instance.isEnvApp()) {
            "https://primary.example"
        } else {
            "https://secondary.example"
        }
        BASE_URL = ServerSettings.url(BASE_URL)

    }
}

fun getBaseUrl(): String {
    return HttpConfig.BASE_URL
}
