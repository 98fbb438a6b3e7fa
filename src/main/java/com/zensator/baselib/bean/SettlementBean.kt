/*
 * Holds the fee, coupon, distance and time figures of a settlement in one data class extending
 * BaseBean, with every field nullable.
 */
package com.zensator.baselib.bean

/**
 * Fields actTotalFee through insureFee are read-only, while insureQuota onward are var and can
 * change after construction; equals, hashCode and copy cover all of them.
 */
data class SettlementBean(
    val actTotalFee: Float?,
    val bootEndLocation: String?,
    val couponFee: Float?,
    val couponNo: String?,
    val createTime: String?,
    val drivingFee: Float?,
    val startFee: Float?,
    val drivingMileage: Float?,
    val drivingTime: Int?,
    val drivingTimeFee: Float?,
    val fenceFee: Float?,
    val firstCouponFee: Float?,
    val insureFee: Float?,

    var insureQuota: Float?,
    var minConsumeFee: Float?,
    var orderId: String?,
    var otherFee: Float?,
    var payWay: Int?,
    var percentageFee: Float?,
    var remoteFee: Float?,
    var roadFee: Float?,
    var standardTotalFee: Float?,
    var startCouponFee: Float?,
    var totalFee: Float?,
    var upMultiple: Float?,
    var upMultipleFee: Float?,
    var waitFee: Float?,
    var waitTime: Int?,

    var orderDistance:Int?,
    var serviceTime:Int?

) : BaseBean()
