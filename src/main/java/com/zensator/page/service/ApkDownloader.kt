/*
 * Fetches a file with OkHttp on the client's own threads and writes it to disk in 8 KB chunks.
 * Start, progress, finish and error are relayed to a NoHttp DownloadListener through a main-looper
 * Handler. download() builds and enqueues the request. save() runs on the OkHttp callback thread
 * and throws on any failure, which onResponse turns into onDownloadError. Every callback passes 0
 * as the request id.
 */
package com.zensator.page.service

import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.yanzhenjie.nohttp.Headers
import com.yanzhenjie.nohttp.download.DownloadListener
import ext.AppContext
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Downloads the update package into the app's external download folder (shared through the
 * FileProvider, see res/xml/file_paths.xml) and reports to the listener on the main thread.
 */
object ApkDownloader {
    /**
     * Created on the first download and then reused, so all downloads share one client and its
     * connection pool.
     */
    private val client by lazy { OkHttpClient() }
    private val main = Handler(Looper.getMainLooper())

    fun download(url: String?, listener: DownloadListener) {
        val request = try {
            // A null url becomes an empty string, which the builder rejects with
            // IllegalArgumentException. It then reaches the listener as an error, just like a
            // malformed url.
            Request.Builder().url(url ?: "").build()
        } catch (e: IllegalArgumentException) {
            main.post { listener.onDownloadError(0, e) }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { listener.onDownloadError(0, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response, and with it the body stream, whether save returns
                    // or throws.
                    response.use { save(it, listener) }
                } catch (e: Exception) {
                    main.post { listener.onDownloadError(0, e) }
                }
            }
        })
    }

    private fun save(response: Response, listener: DownloadListener) {
        // A non-2xx code ends up in the catch in onResponse, e.g. a 404 reports "HTTP 404".
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
        val body = response.body ?: throw IOException("empty body")
        // contentLength is -1 when the server sends no length, and progress then stays at 0.
        val total = body.contentLength()
        val headers = Headers().apply { putAll(response.headers.toMultimap()) }
        main.post { listener.onStart(0, false, 0, headers, total) }
        val context = AppContext.getContext()
        // Falls back to internal storage when the external files dir is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(context.filesDir, "download")
        dir.mkdirs()
        // Named after the last path segment of the URL, e.g. .../app/v2.apk gives v2.apk. An empty
        // last segment, as for a URL ending in '/', gives update.apk. An existing file of that
        // name is overwritten.
        val file = File(dir, response.request.url.pathSegments.lastOrNull()?.takeIf { it.isNotEmpty() } ?: "update.apk")
        val start = System.currentTimeMillis()
        var done = 0L
        var shown = -1
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    // Percent of total, e.g. 4,000,000 of 8,000,000 bytes gives 50. onProgress is
                    // posted only when this integer changes, which caps the posts at about 101 for
                    // a known length.
                    val progress = if (total > 0) (done * 100 / total).toInt() else 0
                    if (progress != shown) {
                        shown = progress
                        // Average bytes per second since the start. The divisor is at least 1 ms,
                        // so a very fast first read cannot divide by zero.
                        val speed = done * 1000 / maxOf(1L, System.currentTimeMillis() - start)
                        main.post { listener.onProgress(0, progress, total, speed) }
                    }
                }
            }
        }
        // Posted after both streams are closed, so the file is complete when the listener receives
        // its path.
        main.post { listener.onFinish(0, file.absolutePath) }
    }
}
