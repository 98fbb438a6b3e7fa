/*
 * Holds a driver's balance, income, integral, order count, online length, star, work status and
 * promotion code, each nullable and null by default; only balance and yesterdayIncome can be
 * reassigned.
 */
package com.zensator.baselib.bean

data class DriverInfoBean(
    var balance: Float? = null,
    val integral: Int? = null,
    val name: String? = null,
    val onLineLength: Int? = null,
    val star: Int? = null,
    val todayIncome: Float? = null,
    val todayOrder: Int? = null,
    var yesterdayIncome: Float? = null,
    val workStatus: Int? = null,
    val promotionCode: String? = null
) : BaseBean()
