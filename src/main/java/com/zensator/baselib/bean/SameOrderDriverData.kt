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
     * Only identity 2 gives 队长; null or any other value gives 队员.
     */
    fun getIdentityStr() = if (identity == 2) "队长" else "队员"
    /**
     * Statuses outside 1 to 10, including null, fall back to 其他.
     */
    fun getOrderStatusStr() = when {
        status == 1 -> "已下单"
        status == 2 -> "已派单"
        status == 3 -> "已接单"
        status == 4 -> "前往预约地"
        status == 5 -> "到达预约地"
        status == 6 -> "前往目的地"
        status == 7 -> "中途等待"
        status == 8 -> "达到目的地"
        status == 9 -> "已结算"
        status == 10 -> "已销单"
        else -> "其他"
    }
}
