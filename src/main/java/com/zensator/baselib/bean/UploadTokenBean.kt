package com.zensator.baselib.bean

/**
 * 上传token
 *
 */
class UploadTokenBean(
    val path: String?,
    val token: String?
) : BaseBean()
