package com.zensator.baselib.upload.utils

import java.text.DecimalFormat

object FileSizeUtils {

    /** 1536 gives "1.50KB": bytes, KB, MB or GB, whichever keeps the number below 1024. */
    fun formatFileSize(size: Long): String {
        val format = DecimalFormat("#.00")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> format.format(size / 1024.0) + "KB"
            size < 1024 * 1024 * 1024 -> format.format(size / (1024.0 * 1024)) + "MB"
            else -> format.format(size / (1024.0 * 1024 * 1024)) + "GB"
        }
    }
}
