/*
 * Holds one promotion record; every field is nullable, so callers must handle absent values.
 */
package com.zensator.baselib.bean

data class PromotionBean(
        val author: String?,
        val companyId: Int?,
        val content: String?,
        val createTime: String?,
        val id: Int?,
        val publishTime: String?,
        val status: Int?,
        val title: String?,
        val validTime: String?
): BaseBean()
