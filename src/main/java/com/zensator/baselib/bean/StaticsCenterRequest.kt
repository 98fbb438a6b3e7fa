/*
 * A statistics-center query with optional begin, end and period type, all defaulting to null; the
 * companion lists the period codes 1 to 4.
 */
package com.zensator.baselib.bean

/**
 * 统计中心请求
 */
data class StaticsCenterRequest(
    val begin: String? = null,
    val end: String? = null,
    val type: Int? = null
) : BaseBean() {

    companion object {
        const val TYPE_TODAY = 1 //今日
        const val TYPE_YESTERDAY = 2 //昨日
        const val TYPE_MONTH = 3 //本月
        const val TYPE_YEAR = 4 //年
    }
}
