package com.zensator.common.imservice.event

import com.zensator.baselib.bean.BaseBean

/**
 * 描述：推送消息Event
 */
class GroupOrderNoticeEvent(
        val status: Int, //推送消息类型
        var orderId: String? = null, //订单号id
        var groupId: String? = null
)
    : BaseBean()
