/*
 * Pairs a coupon code with an order id, both nullable and null by default.
 */
package com.zensator.baselib.bean

data class CouponUseRequest(
    val couponCode: String? = null,
    val orderId: String? = null
): BaseBean()
