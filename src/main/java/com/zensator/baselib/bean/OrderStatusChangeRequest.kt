package com.zensator.baselib.bean

// 订单状态变化的请求
class OrderStatusChangeRequest (
        var orderId: String? = null,
        var status: Int? = null,
        var latitude: String? = null,
        var longitude: String? = null
): BaseBean()
