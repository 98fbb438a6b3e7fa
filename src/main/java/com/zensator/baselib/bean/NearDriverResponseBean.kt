/*
 * Paged result wrapping a nullable driver list with its page counters and first/last flags.
 */
package com.zensator.baselib.bean

class NearDriverResponseBean(
    val list: List<NearDriverData>?,
    val firstPage: Boolean,
    val lastPage: Boolean,
    val pageNumber: Int,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) : BaseBean()
