/*
 * Nearby-driver record whose profile, order and location fields are all nullable; coordinates
 * arrive as strings, and two helpers turn them into doubles for numeric use.
 */
package com.zensator.baselib.bean

data class NearDriverBean (
           val avatar: String? = null,
           val driverId: Int? = null,
           val falconTid: String? = null,
           val licenseBeginTime: String? = null,
           val mobile: String? = null,
           val nickName: String? = null,
           val realName: String? = null,
           val orderSum: Int? = null,
           val jobType: Int? = null,
           val star: Int? = null,
           val workStatus: Int? = null,
           val latitude: String? = null,
           val longitude: String? = null): BaseBean() {
  /**
   * Ten integer constants, each equal to its own number from 1 to 10.
   */
  companion object {
      const val STATUS_1 = 1
      const val STATUS_2 = 2
      const val STATUS_3 = 3
      const val STATUS_4 = 4
      const val STATUS_5 = 5
      const val STATUS_6 = 6
      const val STATUS_7 = 7
      const val STATUS_8 = 8
      const val STATUS_9 = 9
      const val STATUS_10 = 10
  }

    // Parsed latitude, 0.0 when missing or malformed
    fun getLatitude_2(): Double {
       var d = 0.0
        try {
            d = latitude?.toDouble() ?: 0.0
        } catch (e: Exception) {
        }
    return d
}

    // Parsed longitude, 0.0 when missing or malformed
    fun getLongitude_2(): Double {
        var d = 0.0
        try {
            // Same parsing as latitude, so "12.5" yields 12.5.
            d = longitude?.toDouble() ?: 0.0
        } catch (e: Exception) {
        }
        return d
    }

}
