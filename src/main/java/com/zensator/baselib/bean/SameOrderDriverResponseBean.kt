/*
 * Wraps one page of same-order driver records plus paging counts; the list may be null.
 */
package com.zensator.baselib.bean

class SameOrderDriverResponseBean constructor(
    val list: List<SameOrderDriverData>?,
    val firstPage: Boolean,
    val lastPage: Boolean,
    val pageNumber: Int,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) : BaseBean()
