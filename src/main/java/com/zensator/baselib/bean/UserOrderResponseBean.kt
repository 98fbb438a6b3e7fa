package com.zensator.baselib.bean

/**
 * 用户订单列表分页响应
 */
class UserOrderResponseBean(
    val list: List<UserOrderBean>?,
    val firstPage: Boolean,
    val lastPage: Boolean,
    val pageNumber: Int,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) : BaseBean()
