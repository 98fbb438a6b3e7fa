/*
 * Holds one order record as nullable properties and works out display values from it each time
 * they are read. Four coordinate strings are parsed into Double getters that fall back to 0.0. The
 * status and orderSource codes are matched against the companion constants to pick a label, and
 * any other code gives "其他". Because this is a data class, equals, hashCode and copy use every
 * constructor property, including the var ones, so changing status, isGroup, groupId, trid,
 * waitingTimeSecond or the bootEnd fields changes its hash. toString is written by hand instead of
 * generated.
 */
package com.zensator.baselib.bean

import androidx.annotation.Keep

@Keep
data class UserOrderBean(
    val bookTime: String?,
    var bootEndLat: String?,
    var bootEndLocation: String?,
    var bootEndLon: String?,
    val createTime: String?,
    val driverId: Int?,
    val driverMobile: String?,
    val driverName: String?,
    val endLat: String?,
    val endLocation: String?,
    val endLon: String?,
    val endTime: String?,
    val isBook: Int?,
    val isCall: Int?,
    val isComment: Int?,
    val isFirst: Int?,
    var isGroup: Int?,
    var groupId: String?,
    val isInsure: Int?,
    val isWarn: Int?,
    val orderAmount: Float?,
    val orderCompanyId: Int?,
    val orderCompanyName: String?,
    val orderDistance: String?,
    val orderId: String?,
    val orderSource: Int?,
    val orderUserId: String?,
    val payAmount: Float?,
    val remark: String?,
    val startLat: String?,
    val startLocation: String?,
    val startLon: String?,
    var status: Int?,
    val userMobile: String?,
    val userId: String?,
    val userName: String?,
    val type: Int?,
    val otherMobile: String?,
    val driverNum: Int?,
    val updateTime: String?,
    val cancelNumber: Int?,
    val finishNumber: Int?,
    var trid: Int? = null,
    val userAvatar: String?,
    val orderFee: SettlementBean?,
    var waitingTimeSecond: Int?, //等待的秒数
    val driverWorkStatus: Int?,
    val drivingMileage: Float?,
    val totalFee: Float?,
    val actTotalFee: Float?
) : BaseBean() {

    //预约origin_lat
    val bookLat: Double
        get() = try {
            // Parsed again on each read from the mutable bootEndLat, so later assignments show up
            // here. A null value skips parsing and yields 0.0, while "31.2304" gives 31.2304.
            bootEndLat?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }

    //预约origin_lon
    val bookLon: Double
        get() = try {
            // Follows the same rules as bookLat but reads bootEndLon.
            bootEndLon?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }


    //结束纬度
    val endLat_2: Double
        get() = try {
            // endLat is a val, so this getter returns the same result for the whole life of the
            // object.
            endLat?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }

    //结束经度
    val endLon_2: Double
        get() = try {
            endLon?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }


    //开始纬度
    val startLat_2: Double
        get() = try {
            // Follows the same null and parse-failure handling as the other coordinate getters.
            startLat?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }

    //开始经度
    val startLon_2: Double
        get() = try {
            // Because both start getters fall back to 0.0, a missing start point reads as the pair
            // (0.0, 0.0) rather than failing.
            startLon?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }


    /**
     * Computed on every read from the current status, which is a var, so the label follows any
     * update.
     */
    val orderStatusStr: String
        get() {
            // when compares by equality, so a null status matches no constant and falls to the
            // else branch. For example, 7 gives "中途等待" and 11 gives "其他".
            return when (status) {
                STATUS_1 -> "已下单"
                STATUS_2 -> "已派单"
                STATUS_3 -> "已接单"
                STATUS_4 -> "前往预约地"
                STATUS_5 -> "到达预约地"
                STATUS_6 -> "前往目的地"
                STATUS_7 -> "中途等待"
                STATUS_8 -> "达到目的地"
                STATUS_9 -> "已结算"
                STATUS_10 -> "已销单"
                else -> "其他"
            }
        }

    val sourceStr: String
        get() {
            // Uses the same scheme for orderSource: 6 maps to "代叫", and null or 0 maps to "其他".
            return when (orderSource) {
                SOURCE_1 -> "微信小程序"
                SOURCE_2 -> "公众号"
                SOURCE_3 -> "司机补单"
                SOURCE_4 -> "后台添加"
                SOURCE_5 -> "老板小程序"
                SOURCE_6 -> "代叫"
                else -> "其他"
            }
        }

    // leaves out the fields after orderFee
    override fun toString(): String {
        // Replaces the generated data class toString. The nested orderFee is printed through its
        // own toString, and all values, phone numbers included, appear in full.
        return "UserOrderBean(bookTime=$bookTime, bootEndLat=$bootEndLat, bootEndLocation=$bootEndLocation, " +
                "bootEndLon=$bootEndLon, createTime=$createTime, driverId=$driverId, driverMobile=$driverMobile, " +
                "driverName=$driverName, endLat=$endLat, endLocation=$endLocation, endLon=$endLon, " +
                "endTime=$endTime, isBook=$isBook, isCall=$isCall, isComment=$isComment, isFirst=$isFirst, " +
                "isGroup=$isGroup, isInsure=$isInsure, isWarn=$isWarn, orderAmount=$orderAmount, " +
                "orderCompanyId=$orderCompanyId, orderCompanyName=$orderCompanyName, " +
                "orderDistance=$orderDistance, orderId=$orderId, orderSource=$orderSource, " +
                "orderUserId=$orderUserId, payAmount=$payAmount, remark=$remark, startLat=$startLat, " +
                "startLocation=$startLocation, startLon=$startLon, status=$status, userMobile=$userMobile, " +
                "userId=$userId, userName=$userName, type=$type, otherMobile=$otherMobile, " +
                "driverNum=$driverNum, updateTime=$updateTime, cancelNumber=$cancelNumber, " +
                "finishNumber=$finishNumber, trid=$trid, userAvatar=$userAvatar, orderFee=$orderFee)"
    }


    /**
     * Code tables shared by the label getters. Codes are matched by value, so changing a constant
     * changes which stored code selects its label.
     */
    companion object {
        const val SOURCE_1 = 1 //订单来源：1-微信小程序，2-公众号，3-司机补单，4-后台添加，5-老板小程序，6-代叫
        const val SOURCE_2 = 2 //订单来源：1-微信小程序，2-公众号，3-司机补单，4-后台添加，5-老板小程序，6-代叫
        const val SOURCE_3 = 3 //订单来源：1-微信小程序，2-公众号，3-司机补单，4-后台添加，5-老板小程序，6-代叫
        const val SOURCE_4 = 4 //订单来源：1-微信小程序，2-公众号，3-司机补单，4-后台添加，5-老板小程序，6-代叫
        const val SOURCE_5 = 5 //订单来源：1-微信小程序，2-公众号，3-司机补单，4-后台添加，5-老板小程序，6-代叫
        const val SOURCE_6 = 6 //订单来源：1-微信小程序，2-公众号，3-司机补单，4-后台添加，5-老板小程序，6-代叫

        const val STATUS_1 = 1 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_2 = 2 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_3 = 3 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_4 = 4 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_5 = 5 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_6 = 6 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_7 = 7 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_8 = 8 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_9 = 9 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，
        const val STATUS_10 = 10 //订单状态1-已下单，2-已派单，3-已接单，4-前往预约地，5-到达预约地，6-前往目的地，7-中途等待，8-达到目的地，9-已结算，10-已销单，

        const val RESULT_1 = 1
        const val RESULT_2 = 2

    }
}
