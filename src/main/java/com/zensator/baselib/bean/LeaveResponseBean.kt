/*
 * Holds one page of LeaveBean records with first/last-page flags and paging counts.
 */
package com.zensator.baselib.bean

class LeaveResponseBean(
    val list: List<LeaveBean>,
    val firstPage: Boolean,
    val lastPage: Boolean,
    val pageNumber: Int,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) : BaseBean()
