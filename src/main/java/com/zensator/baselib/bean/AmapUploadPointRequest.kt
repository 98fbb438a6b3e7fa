package com.zensator.baselib.bean

/**
 * 上传点实体
 */
data class AmapUploadPointRequest(val tid: String? = null, val trid: Int? = null, val points: List<TerminalInfo>?) : BaseBean()
