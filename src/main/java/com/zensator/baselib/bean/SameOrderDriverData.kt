/*
 * Describes one driver on an order and maps its numeric role and status codes to Chinese display
 * labels.
 */
package com.zensator.baselib.bean

data class SameOrderDriverData(
    val createTime: String? = null,
    val driverId: Int? = null,
    val driverName: String? = null,
    val mobile: String? = null,
    val driverStatus:Int? = null,
    val orderId: String? = null,
    val status: Int? = null,
    val identity: Int? = null
) : BaseBean() {
    /**
     * Only identity 2 gives 队长 (captain); null or any other value gives 队员 (member).
     */
    fun getIdentityStr() = if (identity == 2) "队长" else "队员"
    /**
     * Checks status against UserOrderBean constants in turn; a null or unmatched status gives 其他
     * (other).
     */
    fun getOrderStatusStr() = when {
        status == UserOrderBean.STATUS_1 -> "已下单"
        status == UserOrderBean.STATUS_2 -> "已派单"
        status == UserOrderBean.STATUS_3 -> "已接单"
        status == UserOrderBean.STATUS_4 -> "前往预约地"
        status == UserOrderBean.STATUS_5 -> "到达预约地"
        status == UserOrderBean.STATUS_6 -> "前往目的地"
        status == UserOrderBean.STATUS_7 -> "中途等待"
        status == UserOrderBean.STATUS_8 -> "达到目的地"
        status == UserOrderBean.STATUS_9 -> "已结算"
        status == UserOrderBean.STATUS_10 -> "已销单"
        else -> "其他"
    }
}
