/*
 * Carries an order rejection; each field defaults to null when omitted.
 */
package com.zensator.baselib.bean

data class RejectOrderRequest(
    val cancelReason:String? = null,
    val driverId:Int? = null,
    val orderId:String? = null,
    val status:Int? = null
): BaseBean()
