/*
 * Nearby-driver entry with distance, company and status fields; coordinates stay strings and every
 * field defaults to null.
 */
package com.zensator.baselib.bean

data class NearDriverData(
    val avatar: String? = null,
    val companyName: String? = null,
    val driverDistance: Float? = null,
    val driverId: Int? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val driverName: String? = null,
    val mobile: String? = null,
    val driverStatus: Int? = null,
    val star: Int? = null
) : BaseBean()
