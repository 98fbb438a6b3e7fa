package com.zensator.baselib.bean

/**
 * 转单请求
 */
data class TransOrderRequest(
    val targetDriverId: Int? = null,
    val orderId: String? = null
) : BaseBean()
