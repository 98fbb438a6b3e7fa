package com.zensator.baselib.bean

/**
 * 上传点返回结果
 */
class UploadPointResult(
    val errorpoints: List<TerminalInfo>
)
