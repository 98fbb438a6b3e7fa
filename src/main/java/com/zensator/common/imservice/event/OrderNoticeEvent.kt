package com.zensator.common.imservice.event

import com.zensator.baselib.bean.BaseBean

/**
 * 描述：单司机推送消息Event
 */
class OrderNoticeEvent(
        val status: Int, //推送消息类型
        var orderId: String? = null, //订单号id
        var orderStatus: Int? = null //订单状态
)
    : BaseBean()
