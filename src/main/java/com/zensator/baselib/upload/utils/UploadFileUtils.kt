package com.zensator.baselib.upload.utils

import java.io.File

object UploadFileUtils {

    fun isFileExists(file: File?): Boolean = file != null && file.exists()

    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && isFileExists(File(path))
}
