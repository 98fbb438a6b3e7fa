/*
 * Holds one notice record; every field is nullable, so absent values stay null.
 */
package com.zensator.baselib.bean

data class NoticeBean(
        val author: String?,
        val companyId: Int?,
        val content: String?,
        val createTime: String?,
        val id: Int?,
        val publishTime: String?,
        val status: Int?,
        val title: String?,
        val validTime: String?
) : BaseBean()
