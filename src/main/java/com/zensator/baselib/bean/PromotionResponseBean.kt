/*
 * Wraps one page of promotion records with paging metadata; the list itself may be null.
 */
package com.zensator.baselib.bean

class PromotionResponseBean constructor(
        val list: List<PromotionBean>?,
        val firstPage: Boolean,
        val lastPage: Boolean,
        val pageNumber: Int,
        val pageSize: Int,
        val total: Int,
        val totalPage: Int): BaseBean()
