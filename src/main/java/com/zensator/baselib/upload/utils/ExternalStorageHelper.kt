package com.zensator.baselib.upload.utils

import android.os.Environment

object ExternalStorageHelper {
    private var writable = false
    @Suppress("unused")
    private var readable = false

    /**
     * Refreshes the internal mount state from the external storage.
     */
    private fun refreshState() {
        val state = Environment.getExternalStorageState()
        // Only MEDIA_MOUNTED counts as writable; a read-only mount or any other state yields
        // false.
        if (Environment.MEDIA_MOUNTED == state) {
            // We can read and write the media
            writable = true
            readable = true
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            // We can only read the media
            readable = true
            writable = false
        } else {
            // Something else is wrong. It may be one of many other
            // states, but all we need
            //  to know is we can neither read nor write
            writable = false
            readable = false
        }
    }

    /**
     * Determines whether the external storage is writable or not.
     *
     * @return true if writable, false otherwise.
     */
    fun isWritable(): Boolean {
        // State is re-read on every call, so a storage mount or unmount since the last call is
        // reflected in the result.
        refreshState()
        return writable
    }
}
