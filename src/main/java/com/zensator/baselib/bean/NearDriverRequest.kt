/*
 * Query body sending a position as string coordinates plus an address.
 */
package com.zensator.baselib.bean

data class NearDriverRequest(
    val latitude: String? = null,
    val longitude: String? = null,
    val address: String? = null
) : BaseBean()
