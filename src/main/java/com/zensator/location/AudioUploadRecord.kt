package com.zensator.location

import android.media.MediaRecorder
import com.zensator.baselib.utils.LogUtils
import java.io.File

/**
 * Records the trip's sound with the platform recorder into AudioUploadHelper's temp folder, as
 * "<prefix>_<time>.mp3" with the order id as prefix; the upload sweep at app start sends such
 * files to that order.
 */
object AudioUploadRecord {
    private const val TAG = "AudioUploadRecord"

    val instance get() = this

    private var prefix: String? = null
    private var recorder: MediaRecorder? = null

    fun setFileNamePrefix(prefix: String?) {
        this.prefix = prefix
    }

    fun start() {
        if (recorder != null) return
        val file = File(AudioUploadHelper.getTempDir(), "${prefix}_${System.currentTimeMillis()}.mp3")
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
            recorder = r
        } catch (e: Exception) {
            LogUtils.e(TAG, "cannot record: $e")
            r.release()
        }
    }

    fun stop() {
        val r = recorder ?: return
        recorder = null
        try {
            r.stop()
        } catch (e: Exception) {
            LogUtils.e(TAG, "recording too short: $e")
        }
        r.release()
    }
}
