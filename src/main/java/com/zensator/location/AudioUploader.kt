/*
 * Uploads a local audio file to Qiniu storage under a caller-given key and reports the outcome
 * through a Boolean callback. uploadAudio captures a start time and lazily builds one shared
 * UploadManager. It then hands the file, key and token to put, with options that log progress. The
 * completion lambda passes the start time and file length on to onUploadComplete. That method logs
 * timing and response details, then calls the callback with true only for an OK response whose
 * body has both "key" and "hash".
 */
package com.zensator.location

import android.util.Log
import com.zensator.baselib.upload.utils.FileSizeUtils
import com.zensator.baselib.utils.LogUtils
import com.zensator.config.AppPrefs
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import java.io.File
import org.json.JSONException
import org.json.JSONObject

object AudioUploader {

    /**
     * Returns the object itself, so callers can write AudioUploader.instance as with class-based
     * singletons.
     */
    val instance get() = this


    /**
     * Built once by initUploadManager and reused by every later upload, so its zone choice is
     * fixed at the first upload.
     */
    private var uploadManager: UploadManager? = null

    /**
     * Timeouts are in seconds, and resumable uploads use version 2 with up to three concurrent
     * tasks.
     */
    private fun initUploadManager() {
        val builder = Configuration.Builder()
            .connectTimeout(90)           // 链接超时
            .useHttps(true)               // 是否使用https上传域名
            .useConcurrentResumeUpload(true)
            .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
            .concurrentTaskCount(3)
            .responseTimeout(90)
        // When AppPrefs reports isEnvApp the zone is zone0, otherwise zone2.
        val config = if (AppPrefs.instance.isEnvApp()) {
            builder.zone(FixedZone.zone0)
                .build()
        } else builder.zone(FixedZone.zone2)
            .build()
        uploadManager = UploadManager(config)
    }

    /**
     * The key is ignored and only the percentage is logged.
     */
    private fun logProgress(key: String, percent: Double) {
        Log.i("qiniutest", "percent:$percent")
    }

    private fun onUploadComplete(
        startTime: Long,
        fileLen: Long,
        block: ((Boolean) -> Unit),
        key: String?,
        info: ResponseInfo?,
        res: JSONObject?
    ) {
        // startTime is taken before the manager is lazily created, so the first upload's measured
        // time includes initialisation.
        val endTime = System.currentTimeMillis()
        // Success needs an OK response and a body with "key" and "hash". A missing field throws
        // JSONException, which turns an OK response into block(false).
        if (info!!.isOK) {
            try {
                val response = res!!.toString()
                Log.e("zw", "$response$info")
                LogUtils.d(
                    "AudioUploadHelper",
                    "--------------------------------UPTime/ms: " + (endTime - startTime)
                )
                val fileKey = res.getString("key")
                val fileHash = res.getString("hash")
                LogUtils.d("AudioUploadHelper", "File Size: " + FileSizeUtils.formatFileSize(fileLen))
                LogUtils.d("AudioUploadHelper", "File Key: $fileKey")
                LogUtils.d("AudioUploadHelper", "File Hash: $fileHash")
                LogUtils.d("AudioUploadHelper", "X-Reqid: " + info.reqId)
                LogUtils.d("AudioUploadHelper", "X-Via: " + info.xvia)
                LogUtils.d("AudioUploadHelper", "--------------------------------\n上传成功")
                block(true)
            } catch (e: JSONException) {
                LogUtils.e(
                    "AudioUploadHelper",
                    "--------------------------------\n上传失败," + e.message
                )
                block(false)
            }

        } else {
            // The failure branch logs the response info, the body if there is one, and the error
            // text.
            LogUtils.d("AudioUploadHelper", info.toString())
            if (res != null) {
                LogUtils.d("AudioUploadHelper", res.toString())
            }
            LogUtils.e("AudioUploadHelper", "--------------------------------上传失败:" + info.error)
            block(false)
        }
    }

    fun uploadAudio(
        token: String?,
        audioPath: String?,
        keyname: String,
        callback: ((Boolean) -> Unit)
    ) {
        // A null token or path returns without calling the callback, so the caller never gets a
        // result.
        if (token  == null) return
        if (audioPath  == null) return
        val startTime = System.currentTimeMillis()
        if (uploadManager == null) initUploadManager()
        val options = UploadOptions(
            null,
            null,
            true,
            { key, percent -> logProgress(key, percent) },
            null
        )
        val file = File(audioPath)
        // The length is read before the upload for the size log. File.length gives 0 for a missing
        // file.
        val fileLen = file.length()
        // The completion lambda forwards the SDK's key, info and body together with the captured
        // start time and length.
        uploadManager?.put(
            file,
            keyname,
            token,
            { key, info, res -> onUploadComplete(startTime, fileLen, callback, key, info, res) },
            options
        )
    }
}
