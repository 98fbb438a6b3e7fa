/*
 * Builds absolute paths inside the app's external storage area for cache and files. The cache and
 * files roots come from the application context's external directories, falling back to paths
 * built from the external storage root and the package name. Each root is resolved lazily on first
 * access and then stays fixed for the process. The relative-path helpers and the String extensions
 * join a root, a separator and the given relative path. isScoped reports whether the device runs
 * Android 11 (R) or later.
 */
package com.zensator.util

import android.os.Build
import android.os.Environment

import com.zensator.common.base.BaseApplication

import java.io.File

class DirUtils {

    companion object {

        private val SDCARD_PATH = Environment.getExternalStorageDirectory().absolutePath

        // Fallback paths used when the context cannot provide the app-specific directories
        internal val EXTERNAL_PATH = SDCARD_PATH + "/Android/data/" + BaseApplication.getContext()?.packageName

        internal val EXTERNAL_CACHE_PATH = SDCARD_PATH + "/Android/data/" + BaseApplication.getContext()?.packageName + "/cache"

        internal val EXTERNAL_FILES_PATH = SDCARD_PATH + "/Android/data/" + BaseApplication.getContext()?.packageName + "/files"

        private val isScopedValue by lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.R }

        @JvmStatic
        fun isScoped(): Boolean {
            return isScopedValue
        }

        @JvmStatic
        fun getSDCARD_PATH(): String {
            return SDCARD_PATH
        }

        @JvmStatic
        fun getExternalPath(): String {
            return externalPathValue
        }

        @JvmStatic
        fun getExternalCachePath(): String {
            return externalCachePathValue
        }

        @JvmStatic
        fun getExternalFilesPath(): String {
            return externalFilesPathValue
        }

        private val externalPathValue by lazy { EXTERNAL_PATH }

        /**
         * Uses getExternalFilesDir(null), the top-level files directory, and falls back to
         * EXTERNAL_FILES_PATH if the context or that directory is null.
         */
        private val externalFilesPathValue by lazy { BaseApplication.getContext()?.getExternalFilesDir(null)?.absolutePath ?: EXTERNAL_FILES_PATH }

        private val externalCachePathValue by lazy { BaseApplication.getContext()?.externalCacheDir?.absolutePath ?: EXTERNAL_CACHE_PATH }

        @JvmStatic
        fun getCachePathByRelativePath(relativePath: String): String {
            // The relative path is appended as given: with cache root "/x/cache", "img/a.png"
            // becomes "/x/cache/img/a.png".
            return getExternalCachePath() + File.separator + relativePath
        }

        @JvmStatic
        fun getFilesPathByRelativePath(relativePath: String): String {
            return getExternalFilesPath() + File.separator + relativePath
        }
    }
}

fun String.cacheAbsolutePath(): String = DirUtils.getCachePathByRelativePath(this)

fun String.filesAbsolutePath(): String = DirUtils.getFilesPathByRelativePath(this)
