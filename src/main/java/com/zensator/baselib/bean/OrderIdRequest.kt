/*
 * Order id plus latitude and longitude strings, each defaulting to null.
 */
package com.zensator.baselib.bean

data class OrderIdRequest(
    val latitude:String? = null ,
    val longitude:String? = null ,
    val orderId:String? = null
) : BaseBean()
