/*
 * Holds one balance-change entry of a driver's bill: the amount changed, the balance before and
 * after, and the order and operator involved. The display title is not stored but derived from the
 * numeric type.
 */
package com.zensator.baselib.bean

/**
 * 功能描述:账单明细
 */
data class BillDetailBean(
    /**
     * 变动的金额
     */
    val amount: Float?,
    /**
     * 账户余额
     */
    val balanceAmount: Float?,
    /**
     * 变动之前的余额
     */
    val beforeBalance: Float?,
    val billSn: String?,
    val companyId: Int,
    val createTime: String,
    val driverId: Int,
    val driverName: String?,
    val id: Int,
    val operator: String?,
    val orderId: String,
    val remark: String?,
    val status: Int,
    val type: Int
):BaseBean(){
    /**
     * 账单的标题
     */
    val title:String
    get() {
        // Codes 1 to 8 map to fixed labels; for example, type 4 returns "订单扣除信息费". Any other code,
        // including 0, falls to "未定义".
        return when(type){
            1->"支付宝充值"
            2->"微信充值"
            3->"人工充值"
            4->"订单扣除信息费"
            5->"订单保险费"
            6->"保险短信费"
            7->"购买司机保险"
            8->"订单折扣"
            else->"未定义"
        }
    }
}
