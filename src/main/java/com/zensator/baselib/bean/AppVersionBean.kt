package com.zensator.baselib.bean

/**
 * 功能描述:获取版本信息
 */
data class AppVersionBean(
    val changeLog: String?,//更新日志
    val createTime: String?,
    val device: Int?,// 设备类型
    val downloadUrl: String?,// 下载地址
    val fileSize: String?, //新版本app大小
    val id: Int?,
    val name: String?,//app名称
    val role: Int?,
    val status: Int?,
    val updateType: Int?,// 是否强制更新
    val updateTime: String?,
    val version: String?,//新版本版本号
    val versionInt: Int?//用于判断是否需要更新,新版本号
):BaseBean()
