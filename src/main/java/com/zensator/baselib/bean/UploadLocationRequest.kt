package com.zensator.baselib.bean

/**
 * 上传位置请求
 */
data class UploadLocationRequest(
    var latitude: String? = null,
    var longitude: String? = null,
    var address: String? = null
) : BaseBean()
