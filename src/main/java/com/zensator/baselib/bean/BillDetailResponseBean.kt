/*
 * Holds one page of BillDetailBean entries together with first/last-page flags and paging counts.
 */
package com.zensator.baselib.bean

class BillDetailResponseBean(
    val list: List<BillDetailBean>,
    val firstPage: Boolean,
    val lastPage: Boolean,
    val pageNumber: Int, //页码
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) : BaseBean()
