/*
 * Holds the fee breakdown for one order, mostly as Float amounts, next to its time, distance,
 * source and location details; every field is nullable.
 */
package com.zensator.baselib.bean

/**
 * Being a data class, equality, hashCode and copy cover all twenty-two constructor fields.
 */
data class OderFeeBean(
    val orderId:String? ,
    val otherFee:Int? ,
    val fenceFee:Float? ,
    val waitTime:Int? ,
    val waitFee:Float? ,
    val totalFee:Float? ,
    val upMultiple:Float? ,
    val standardTotalFee:Float? ,
    val roadFee:Float? ,
    val remoteFee:Float? ,
    val drivingTime:String? ,
    val drivingTimeFee:Float? ,
    val drivingMileage:Float? ,
    val drivingFee:Float? ,
    val minConsumeFee:Float? ,
    val orderCreateTime:String? ,
    val orderSource:Int? ,
    val userName:String? ,
    val startLocation:String? ,
    val bootEndLocation:String? ,
    val orderDistance:String? ,
    val serviceTime:Int?
) : BaseBean()
