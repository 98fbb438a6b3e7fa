package com.zensator.config

import android.net.Uri

/**
 * Where the app's servers are reached. A run or a test sets the JVM system property
 * `edriver.server` (for example http://127.0.0.1:8080) to send every host the code names to the
 * back-end stand-in on this machine (each host under its own path, as services are kept per base
 * URL), and `edriver.socket.port` for its socket; unset, the code's
 * own hosts stay.
 */
object ServerSettings {
    private val server: String? get() = System.getProperty("edriver.server")

    fun url(default: String, path: String = "/"): String = server?.let { it.trimEnd('/') + path } ?: default

    fun socketHost(default: String): String = server?.let { Uri.parse(it).host } ?: default

    fun socketPort(default: Int): Int = System.getProperty("edriver.socket.port")?.toInt() ?: default
}
