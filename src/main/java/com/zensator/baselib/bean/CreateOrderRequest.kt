/*
 * Gathers booking time, start and bootEnd latitude, longitude and location text, and the user
 * mobile for an order, each mutable and null until set.
 */
package com.zensator.baselib.bean

class CreateOrderRequest(
    var bookTime: String? = null,
    var bootEndLat: Double? = null,
    var bootEndLocation: String? = null,
    var bootEndLon: Double? = null,
    var startLat: Double? = null,
    var startLocation: String? = null,
    var startLon: Double? = null,
    var userMobile: String? = null,
) : BaseBean()
