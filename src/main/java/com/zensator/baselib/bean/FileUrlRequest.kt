/*
 * Wraps a single nullable file URL string that has no default value.
 */
package com.zensator.baselib.bean

data class FileUrlRequest(
    val fileUrl: String?
) : BaseBean()
