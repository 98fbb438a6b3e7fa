/*
 * Moves recorded audio files from a temp cache folder into an upload folder and uploads them to
 * the server. saveAudioFile copies one file on a named background task, deletes the source once
 * the copy succeeds, then asks AppDataSource for an upload token and hands the copy to
 * AudioUploader. After a successful upload the part of the file name before '_' is sent with the
 * remote path to addOrderSound, and the local copy is deleted. uploadAudios queues every temp file
 * this way and also retries files already sitting in the upload folder.
 */
package com.zensator.location

import android.annotation.SuppressLint
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.zensator.api.AppDataSource
import com.zensator.baselib.upload.utils.UploadFileUtils
import com.zensator.baselib.utils.LogUtils
import com.zensator.common.base.BaseApplication
import com.zensator.common.util.DateUtils
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.task.TaskHelper
import com.zensator.util.DirUtils
import ext.AppContext.ActionRunner
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.channels.FileChannel

object AudioUploadHelper {

    /**
     * Returns the object itself, so AudioUploadHelper.instance and AudioUploadHelper refer to the
     * same singleton.
     */
    val instance get() = this

    /**
     * Outcome of one copy attempt; success starts false and message empty, and the copy methods
     * fill message only on failure.
     */
    class CopyResult() {
        var success: Boolean = false
        var message: String = ""
    }

    /**
     * Creates the missing parent folders with mkdirs, then the temp folder itself with mkdir, and
     * returns the path string even if creation failed.
     */
    fun getTempDir(): String {
        val dir = DirUtils.getExternalCachePath() + "/files/audio/temp"
        var file = File(dir)
        val parent: File? = file.parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }
        if (!file.exists()) {
            file.mkdir()
        }
        return dir
    }

    /**
     * Same creation steps as getTempDir, for the folder that holds copies waiting to be uploaded
     * or retried.
     */
    fun getUploadDir(): String {
        val dir = DirUtils.getExternalCachePath() + "/files/audio/upload"
        var file = File(dir)
        val parent: File? = file.parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }
        if (!file.exists()) {
            file.mkdir()
        }
        return dir
    }

    /**
     * A null source or destination returns at once without posting any task; all other work runs
     * on the task named "saveAudioFile", so this call returns before the copy is made.
     */
    fun saveAudioFile(src: String?, mDstFile: String?) {
        if (null == src) {
            return
        }
        if (null == mDstFile) {
            return
        }
        TaskHelper.postNamedTask("saveAudioFile") {
            try {
                val audioFile = File(mDstFile)
                if (TextUtils.isEmpty(src)) {
                    ActionRunner.execute { LogUtils.d(TAG, "原音频异常不存在") }
                    return@postNamedTask
                }
                val audioFile2 = File(src)
                if (!UploadFileUtils.isFileExists(src)) {
                    ActionRunner.execute { LogUtils.d(TAG, "原音频异常不存在") }
                    return@postNamedTask
                }
                // An empty destination file is created first if none exists; the copy then
                // overwrites its contents.
                if (!audioFile.exists()) {
                    ActionRunner.execute { LogUtils.d(TAG, "目标音频目录不存在,创建") }
                    audioFile.createNewFile()
                }
                var r = copyAudio(src, mDstFile)
                // On a failed copy the source is kept, so a later uploadAudios run can try it
                // again from the temp folder.
                if (!r.success) {
                    UploadFileUtils.isFileExists(File(mDstFile).parent)
                    ActionRunner.execute {
                        LogUtils.d(TAG, "直接拷贝音频-失败后原音频存在" + UploadFileUtils.isFileExists(src))
                    }
                    return@postNamedTask
                } else {
                    audioFile2.delete()
                }
                taskLaunch {
                    ActionRunner.execute { LogUtils.d(TAG, "音频上传服务端") }
                    try {
                        // Remote path is "sound/", the current month formatted as yyyyMM, "/",
                        // then the file name, so the same name uploads to a different path in a
                        // different month.
                        var path = "sound/" + DateUtils.formatDate(System.currentTimeMillis(), "yyyyMM") + "/" + audioFile.name
                        var store = AppDataSource()
                        var resp = store.getUploadFileToken(path)
                        // The upload only starts when a response arrives with code 200; otherwise
                        // the copy stays in the upload folder for uploadAudios to pick up.
                        if (resp != null && resp.code == 200) {
                            AudioUploader.uploadAudio(resp.data?.token, mDstFile, path) {
                                if (it) {
                                    try {
                                        // The record key is the part of the file name before '_'
                                        var fileName = audioFile.name
                                        // For "A17_x.mp3" the segments are "A17" and "x.mp3",
                                        // giving key "A17"; a name with no '_' makes segments[1]
                                        // throw, the empty catch swallows it, and neither
                                        // addOrderSound nor the delete runs.
                                        var segments = fileName.split("_")
                                        var token = segments[1].split(".")[0]
                                        var key = segments[0]
                                        // The local copy is deleted only after addOrderSound has
                                        // run inside this coroutine.
                                        taskLaunch {
                                            store.addOrderSound(key, path)
                                            audioFile.delete()
                                        }

                                    } catch (ex: Exception) {

                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
            } catch (ex: Exception) {
                // Any exception in the copy steps lands here; it is logged, and nothing is deleted
                // on this path.
                ex.printStackTrace()
                UploadFileUtils.isFileExists(File(mDstFile).parent)
                ActionRunner.execute {
                    LogUtils.d(TAG, "直接拷贝音频-失败后原音频存在" + UploadFileUtils.isFileExists(src))
                }
            }
        }
    }

    /**
     * Tries a plain channel copy first; only when that fails and DirUtils.isScoped() is true does
     * it fall back to the MediaStore copy, whose result then replaces the first one.
     */
    @SuppressLint("NewApi")
    fun copyAudio(srcPath: String, dstPath: String): CopyResult {
        val copyResult = copyFile(File(srcPath), File(dstPath))
        ActionRunner.execute {
            LogUtils.d(TAG, "copyFileUsingFileChannels：" + copyResult.message + "," + copyResult.success + ",src:" + srcPath + ",dstPath:" + dstPath)
        }
        return if (!copyResult.success && DirUtils.isScoped()) {
            copyToMediaStore(srcPath, dstPath)
        } else {
            copyResult
        }
    }

    /**
     * Keeps the text after the last '/' and drops everything from the last '.' on, so
     * "/a/b/rec_1.mp3" gives "rec_1"; with no '/' the whole string is used, and with no '.' the
     * name is kept as is.
     */
    private fun fileNameWithoutExtension(path: String): String {
        var name = path
        name = name.substring(name.lastIndexOf("/") + 1)
        if (!TextUtils.isEmpty(name)) {
            val dotIndex = name.lastIndexOf('.')
            if (dotIndex > -1 && dotIndex < name.length) {
                name = name.substring(0, dotIndex)
            }
        }
        return name
    }

    /**
     * Copies the whole source in one transferFrom call starting at position 0; FileOutputStream
     * empties an existing destination first. Any exception becomes success false with the
     * exception text in message.
     */
    private fun copyFile(src: File, dst: File): CopyResult {
        val cr = CopyResult()
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            inChannel = FileInputStream(src).channel
            outChannel = FileOutputStream(dst).channel
            outChannel.transferFrom(inChannel, 0, inChannel.size())
            cr.success = true
        } catch (ex: Exception) {
            cr.success = false
            cr.message = "拷贝异常：$ex"
        } finally {
            // Each channel is closed in its own try, so a failing close on the input does not stop
            // the output from being closed.
            try {
                inChannel?.close()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            try {
                outChannel?.close()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
        return cr
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun copyToMediaStore(path: String, dstPath: String): CopyResult {
        val cr = CopyResult()
        val sDirectory: String = getUploadDir()
        var input: FileInputStream? = null
        var output: OutputStream? = null
        var dstOutput: OutputStream? = null
        try {
            var mLocalUrl: Uri? = null
            val localFileName = fileNameWithoutExtension(dstPath)
            val mNewVideoValues = ContentValues()
            mNewVideoValues
                .put(MediaStore.Video.Media.DISPLAY_NAME, localFileName)
            mNewVideoValues
                .put(MediaStore.Video.Media.MIME_TYPE, "audio/mp3")
            mNewVideoValues
                .put(MediaStore.Video.Media.TITLE, localFileName)
            mNewVideoValues.put(
                MediaStore.Video.Media.RELATIVE_PATH,
                sDirectory
            )
            var mLocalExternalUrl = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val resolver = BaseApplication.getAppContext()?.contentResolver
            // A null resolver or a failed insert leaves mLocalUrl null, no output stream is
            // opened, and the result reports failure.
            mLocalUrl = resolver?.insert(mLocalExternalUrl, mNewVideoValues)
            input = FileInputStream(File(path))
            if (mLocalUrl != null) {
                output = resolver?.openOutputStream(mLocalUrl)
            }
            if (output != null) {
                // The destination file gets the same bytes, since the caller uploads it and then
                // deletes the source.
                dstOutput = FileOutputStream(File(dstPath))
                // Reads 4096 bytes at a time and writes each chunk to both the MediaStore stream
                // and the destination file, so both receive the same bytes in one pass.
                val buffer = ByteArray(4096)
                var len: Int
                while (input.read(buffer).also { len = it } != -1) {
                    output.write(buffer, 0, len)
                    dstOutput.write(buffer, 0, len)
                }
                cr.success = true
            } else {
                cr.success = false
                cr.message = "拷贝异常-URI方式：OutputStream is null"
            }
        } catch (ex: java.lang.Exception) {
            cr.success = false
            cr.message = "拷贝异常-URI方式：$ex"
            ActionRunner.execute { LogUtils.e(TAG, "copyPrivateToPublic exception." + ex, ex) }
            ex.printStackTrace()
        } finally {
            try {
                input?.close()
                output?.close()
                dstOutput?.close()
            } catch (ex: java.lang.Exception) {
            }
        }
        return cr
    }

    private const val TAG = "AudioUploadHelper"

    /**
     * Runs in a coroutine, and does nothing for the upload folder if it is missing.
     */
    fun uploadAudios() {
        taskLaunch {
            // Listed before the temp files are queued, so the copies saveAudioFile makes and
            // uploads itself are not also picked up below.
            val uploads = File(getUploadDir()).listFiles()
            var root = File(getTempDir())
            if (root.exists()) {
                // Each temp file is sent through saveAudioFile with a destination of the same name
                // in the upload folder; those copies finish later on their own task.
                root.listFiles()?.forEach {
                    saveAudioFile(it.absolutePath, getUploadDir() + File.separator + it.name)
                }
            }
            val root2 = File(getUploadDir())
            ActionRunner.execute { LogUtils.d(TAG, "uploadAudios:" + root2.exists()) }
            if (root2.exists()) {
                uploads?.forEach {
                    // Empty files are deleted without an upload and without fetching a token.
                    if (it.length() == 0L) {
                        it.delete()
                        return@forEach
                    }
                    // Builds the same month-based remote path as saveAudioFile, so a retried file
                    // is named the same way as a first upload.
                    var path = "sound/" + DateUtils.formatDate(System.currentTimeMillis(), "yyyyMM") + "/" + it.name
                    var store = AppDataSource()
                    var resp = store.getUploadFileToken(path)
                    if (resp != null && resp.code == 200) {
                        // The lambda parameter is called uploaded so that it still refers to the
                        // File being processed.
                        AudioUploader.uploadAudio(resp.data?.token, it.absolutePath, path) { uploaded ->
                            if (uploaded) {
                                try {
                                    // The record key is the part of the file name before '_'
                                    var fileName = it.name
                                    // Key extraction and the name rule match saveAudioFile; a name
                                    // without '_' throws into the empty catch, so the file stays
                                    // and is tried again on the next run.
                                    var segments = fileName.split("_")
                                    var token = segments[1].split(".")[0]
                                    var key = segments[0]
                                    taskLaunch {
                                        store.addOrderSound(key, path)
                                        File(it.absolutePath).delete()
                                    }
                                } catch (ex: Exception) {

                                }
                            }
                        }
                    } else {
                        // When the token request fails, the file is kept and only resp's message
                        // is logged, which is null if there was no response.
                        ActionRunner.execute { LogUtils.d(TAG, "上传音频，token获取失败:" + resp?.message) }
                    }
                }
            }
        }
    }
}
